package com.facebook.ads.internal.adapters;

import java.io.Serializable;

/**
 * The colours of an ad screen, in two sets: the normal one and the alternate one (true), which
 * full-screen layouts use.
 */
public class i implements Serializable {
    private final int[] normal;
    private final int[] alternate;

    /** Each set holds the accent, subtitle, title and background colours, in that order. */
    public i(int[] normal, int[] alternate) {
        this.normal = normal;
        this.alternate = alternate;
    }

    private int color(boolean alt, int index) {
        return (alt ? alternate : normal)[index];
    }

    /** The accent: buttons and the selected page dot. */
    public int a(boolean alt) {
        return color(alt, 0);
    }

    public int b(boolean alt) {
        return color(alt, 1);
    }

    public int c(boolean alt) {
        return color(alt, 2);
    }

    public int d(boolean alt) {
        return color(alt, 3);
    }
}
