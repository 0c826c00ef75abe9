package com.facebook.ads.internal.view.c.a;

import com.facebook.ads.internal.h.q;

/**
 * Video event: playback stopped (state a).
 */
public class s extends q {
}
