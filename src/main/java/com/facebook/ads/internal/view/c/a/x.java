package com.facebook.ads.internal.view.c.a;

import com.facebook.ads.internal.h.q;

/**
 * Video event: the video view was detached from its window.
 */
public class x extends q {
}
