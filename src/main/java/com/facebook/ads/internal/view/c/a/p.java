package com.facebook.ads.internal.view.c.a;

import com.facebook.ads.internal.h.q;

/**
 * Video event: the video's size became known.
 */
public class p extends q {
    public final int a;
    public final int b;

    public p(int width, int height) {
        this.a = width;
        this.b = height;
    }
}
