package com.facebook.ads.internal.view.c.a;

import com.facebook.ads.internal.h.q;

/**
 * Video event: a pause was asked for.
 */
public class r extends q {
}
