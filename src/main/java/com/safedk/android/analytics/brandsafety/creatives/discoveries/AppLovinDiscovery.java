package com.safedk.android.analytics.brandsafety.creatives.discoveries;

/** AppLovin's creatives (see JsonCreativeDiscovery). */
public class AppLovinDiscovery extends JsonCreativeDiscovery {
}
