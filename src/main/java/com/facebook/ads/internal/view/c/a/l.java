package com.facebook.ads.internal.view.c.a;

import com.facebook.ads.internal.h.q;

/**
 * Video event: the video is prepared to play (state c).
 */
public class l extends q {
}
