package com.facebook.ads.internal.view.c.a;

import com.facebook.ads.internal.h.q;

/**
 * Video event: the player failed (state e).
 */
public class h extends q {
}
