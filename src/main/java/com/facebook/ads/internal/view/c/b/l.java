package com.facebook.ads.internal.view.c.b;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.facebook.ads.internal.h.s;
import com.facebook.ads.internal.view.c.a.n;
import com.facebook.ads.internal.view.u;

import java.util.Locale;

/**
 * Time plugin: a label in the video's bottom corner with the time left ("0:12"), or the time played
 * where it does not count down.
 */
public class l extends o {
    private final TextView label;
    private final boolean countdown;
    private u video;

    private final s<n> progress = new s<n>() {
        @Override
        public Class<n> a() {
            return n.class;
        }

        @Override
        public void a(n event) {
            if (video != null) {
                int position = video.getCurrentPosition();
                int seconds = (countdown ? video.getDuration() - position : position) / 1000;
                label.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            }
        }
    };

    public l(Context context, boolean countdown) {
        super(context);
        this.countdown = countdown;
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setShadowLayer(2, 0, 0, Color.BLACK);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_LEFT);
        addView(label, params);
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
