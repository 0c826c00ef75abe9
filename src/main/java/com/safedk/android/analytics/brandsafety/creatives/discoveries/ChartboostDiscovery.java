package com.safedk.android.analytics.brandsafety.creatives.discoveries;

/** Chartboost's creatives (see JsonCreativeDiscovery). */
public class ChartboostDiscovery extends JsonCreativeDiscovery {
}
