package com.facebook.ads.internal.view.component.a;

import android.content.Context;

import com.facebook.ads.internal.adapters.i;
import com.facebook.ads.internal.h.f;
import com.facebook.ads.internal.k.an;
import com.facebook.ads.internal.view.d;
import com.facebook.ads.internal.view.u;

/**
 * Builds the content of a video ad's screen for the orientation.
 */
public class c {
    /** width and height are the video's; progress and close are plugins of the video already. */
    public static b a(Context context, f eventDispatcher, d.a listener, u video, i portrait, i landscape,
                      int barHeight, int orientation, int width, int height,
                      com.facebook.ads.internal.view.c.b.q progress, com.facebook.ads.internal.view.c.b.f close) {
        if (progress.getId() == android.view.View.NO_ID) {
            an.a(progress);
        }
        return new b(context, eventDispatcher, listener, video, portrait, landscape, barHeight, orientation,
                progress, close);
    }
}
