package com.safedk.android.analytics.brandsafety.creatives.discoveries;

/** MoPub's creatives (see JsonCreativeDiscovery). */
public class MoPubDiscovery extends JsonCreativeDiscovery {
}
