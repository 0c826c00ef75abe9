package com.facebook.ads.internal.view.c.a;

import com.facebook.ads.internal.h.s;

/**
 * Subscriber of the end events (d).
 */
public abstract class e extends s<d> {
    @Override
    public final Class<d> a() {
        return d.class;
    }
}
