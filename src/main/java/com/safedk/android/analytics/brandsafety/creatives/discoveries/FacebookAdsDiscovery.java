package com.safedk.android.analytics.brandsafety.creatives.discoveries;

/** FacebookAds's creatives (see JsonCreativeDiscovery). */
public class FacebookAdsDiscovery extends JsonCreativeDiscovery {
}
