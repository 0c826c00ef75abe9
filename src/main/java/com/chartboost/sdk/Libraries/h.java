package com.chartboost.sdk.Libraries;

import android.graphics.Bitmap;

/** An image asset of an ad: its bitmap, once loaded, and the asset's pixels per screen pixel. */
public class h {
    private final Bitmap a;
    private final float b;

    public h(Bitmap bitmap, float scale) {
        this.a = bitmap;
        this.b = scale;
    }

    public Bitmap a() {
        return a;
    }

    /** Whether the bitmap is loaded. */
    public boolean d() {
        return a != null;
    }

    public float f() {
        return b;
    }
}
