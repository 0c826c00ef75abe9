package com.facebook.ads.internal.adapters;

import com.facebook.ads.internal.server.AdPlacementType;

/**
 * The adapters the SDK can create: each with its class (i, or its name j), its network (k) and the
 * placement type it serves (l).
 */
public enum g {
    AN_BANNER(BannerAdapter.class, f.AN, AdPlacementType.BANNER),
    AN_INTERSTITIAL(InterstitialAdapter.class, f.AN, AdPlacementType.INTERSTITIAL),
    AN_NATIVE(y.class, f.AN, AdPlacementType.NATIVE),
    AN_INSTREAM(t.class, f.AN, AdPlacementType.INSTREAM),
    AN_REWARDED_VIDEO(aa.class, f.AN, AdPlacementType.REWARDED_VIDEO);

    public final Class<?> i;
    public final String j;
    public final f k;
    public final AdPlacementType l;

    g(Class<?> adapterClass, f network, AdPlacementType placementType) {
        this.i = adapterClass;
        this.j = adapterClass.getName();
        this.k = network;
        this.l = placementType;
    }

    public static g[] a() {
        return values();
    }
}
