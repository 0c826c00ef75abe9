package com.facebook.ads.internal.view.c.a;

import android.view.MotionEvent;
import android.view.View;

import com.facebook.ads.internal.h.q;

/**
 * Video event: a touch on the video view.
 */
public class t extends q {
    public final View a;
    public final MotionEvent b;

    public t(View view, MotionEvent event) {
        this.a = view;
        this.b = event;
    }
}
