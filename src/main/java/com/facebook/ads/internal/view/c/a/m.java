package com.facebook.ads.internal.view.c.a;

import com.facebook.ads.internal.h.s;

/**
 * Subscriber of the prepared events (l).
 */
public abstract class m extends s<l> {
    @Override
    public final Class<l> a() {
        return l.class;
    }
}
