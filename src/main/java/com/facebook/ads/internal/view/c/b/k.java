package com.facebook.ads.internal.view.c.b;

import android.content.Context;
import android.widget.ProgressBar;

import com.facebook.ads.internal.view.c.a.j;
import com.facebook.ads.internal.view.u;

/**
 * Loading plugin: a spinner in the video's middle until the video plays.
 */
public class k extends o {
    private final ProgressBar spinner;

    private final com.facebook.ads.internal.view.c.a.k playing = new com.facebook.ads.internal.view.c.a.k() {
        @Override
        public void a(j event) {
            spinner.setVisibility(GONE);
        }
    };

    public k(Context context) {
        super(context);
        spinner = new ProgressBar(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(spinner, params);
    }

    @Override
    public void a(u videoView) {
        videoView.getEventBus().a(playing);
    }

    @Override
    public void b(u videoView) {
        videoView.getEventBus().b(playing);
    }
}
