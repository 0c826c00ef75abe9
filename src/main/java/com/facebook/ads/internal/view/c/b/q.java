package com.facebook.ads.internal.view.c.b;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.h.s;
import com.facebook.ads.internal.view.u;

/**
 * Progress plugin: a bar that follows the progress events. It is no overlay (o): the screen places it.
 */
public class q extends RelativeLayout implements n {
    private final ProgressBar bar;
    private u video;

    private final s<com.facebook.ads.internal.view.c.a.n> progress = new s<com.facebook.ads.internal.view.c.a.n>() {
        @Override
        public Class<com.facebook.ads.internal.view.c.a.n> a() {
            return com.facebook.ads.internal.view.c.a.n.class;
        }

        @Override
        public void a(com.facebook.ads.internal.view.c.a.n event) {
            if (video != null) {
                bar.setMax(video.getDuration());
                bar.setProgress(video.getCurrentPosition());
            }
        }
    };

    public q(Context context, int margin, int color) {
        super(context);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.getProgressDrawable().setTint(color);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(margin, 0, margin, margin);
        addView(bar, params);
    }

    @Override
    public void a(u videoView) {
        video = videoView;
        videoView.getEventBus().a(progress);
    }

    @Override
    public void b(u videoView) {
        videoView.getEventBus().b(progress);
        video = null;
    }
}
