package com.facebook.ads.internal.view.c.b;

import android.view.MotionEvent;
import android.view.View;

import com.facebook.ads.VideoStartReason;
import com.facebook.ads.internal.h.s;
import com.facebook.ads.internal.view.c.a.b;
import com.facebook.ads.internal.view.c.a.c;
import com.facebook.ads.internal.view.c.a.j;
import com.facebook.ads.internal.view.c.a.k;
import com.facebook.ads.internal.view.c.a.t;
import com.facebook.ads.internal.view.u;

/**
 * Play control plugin: a tap on the video pauses it while it plays and plays it otherwise (where
 * taps are on), and the time label shows as the mode says.
 */
public class d implements n {
    /** a: the label shows only while the video plays; c: it always shows. */
    public enum a { a, c }

    private final l label;
    private final a mode;
    private final boolean tapToggles;
    private u video;

    private final k playing = new k() {
        @Override
        public void a(j event) {
            label.setVisibility(View.VISIBLE);
        }
    };

    private final c paused = new c() {
        @Override
        public void a(b event) {
            label.setVisibility(mode == a.a ? View.GONE : View.VISIBLE);
        }
    };

    private final s<t> touch = new s<t>() {
        @Override
        public Class<t> a() {
            return t.class;
        }

        @Override
        public void a(t event) {
            if (!tapToggles || video == null || event.b.getAction() != MotionEvent.ACTION_DOWN) {
                return;
            }
            if (video.getState() == com.facebook.ads.internal.view.c.c.d.d) {
                video.g();
            } else {
                video.a(VideoStartReason.USER_STARTED);
            }
        }
    };

    public d(l label, a mode, boolean tapToggles) {
        this.label = label;
        this.mode = mode;
        this.tapToggles = tapToggles;
    }

    @Override
    public void a(u videoView) {
        video = videoView;
        label.setVisibility(mode == a.a ? View.GONE : View.VISIBLE);
        videoView.getEventBus().a(playing, paused, touch);
    }

    @Override
    public void b(u videoView) {
        videoView.getEventBus().b(playing, paused, touch);
        video = null;
    }
}
