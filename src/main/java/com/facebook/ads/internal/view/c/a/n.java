package com.facebook.ads.internal.view.c.a;

import com.facebook.ads.internal.h.q;

/**
 * Video event: a progress tick, every 250 ms while the video plays.
 */
public class n extends q {
}
