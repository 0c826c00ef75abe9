package com.facebook.ads.internal.view.c.a;

import com.facebook.ads.internal.h.s;

/**
 * Subscriber of the error events (h).
 */
public abstract class i extends s<h> {
    @Override
    public final Class<h> a() {
        return h.class;
    }
}
