package com.safedk.android.analytics.brandsafety.creatives.discoveries;

/** Vungle's creatives (see JsonCreativeDiscovery). */
public class VungleDiscovery extends JsonCreativeDiscovery {
}
