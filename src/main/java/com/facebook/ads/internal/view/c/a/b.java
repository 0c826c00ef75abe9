package com.facebook.ads.internal.view.c.a;

import com.facebook.ads.internal.h.q;

/**
 * Video event: the player paused (state g).
 */
public class b extends q {
}
