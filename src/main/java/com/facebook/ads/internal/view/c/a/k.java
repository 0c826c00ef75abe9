package com.facebook.ads.internal.view.c.a;

import com.facebook.ads.internal.h.s;

/**
 * Subscriber of the playing events (j).
 */
public abstract class k extends s<j> {
    @Override
    public final Class<j> a() {
        return j.class;
    }
}
