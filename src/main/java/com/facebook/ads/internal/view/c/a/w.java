package com.facebook.ads.internal.view.c.a;

import com.facebook.ads.internal.h.q;

/**
 * Video event: the video view was attached to a window.
 */
public class w extends q {
}
