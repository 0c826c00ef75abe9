package com.facebook.ads.internal.view.c.a;

import com.facebook.ads.internal.h.q;

/**
 * Video event: playback started or resumed (state d).
 */
public class j extends q {
}
