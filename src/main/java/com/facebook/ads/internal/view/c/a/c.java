package com.facebook.ads.internal.view.c.a;

import com.facebook.ads.internal.h.s;

/**
 * Subscriber of the pause events (b).
 */
public abstract class c extends s<b> {
    @Override
    public final Class<b> a() {
        return b.class;
    }
}
