package com.facebook.ads.internal.l;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.Map;

/**
 * Impression tracker: once started (a()), it checks the view every interval (b(int), in ms) and
 * calls back once the view has shown at least the given share of its area (in percent) for the
 * given time (a(int), in ms). It calls back once, then stops.
 */
public class a {
    public interface a_2 {
        void a();
    }

    private final View view;
    private final int minVisiblePercent;
    private final a_2 callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int visibleMillis;
    private int intervalMillis = 1000;
    private long visibleSince = -1;
    private int lastPercent;
    private boolean running;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            lastPercent = visiblePercent();
            long now = SystemClock.uptimeMillis();
            if (lastPercent < minVisiblePercent) {
                visibleSince = -1;
            } else if (visibleSince < 0) {
                visibleSince = now;
            }
            if (visibleSince >= 0 && now - visibleSince >= visibleMillis) {
                running = false;
                callback.a();
                return;
            }
            handler.postDelayed(this, intervalMillis);
        }
    };

    public a(View view, int minVisiblePercent, a_2 callback) {
        this.view = view;
        this.minVisiblePercent = minVisiblePercent;
        this.callback = callback;
    }

    public void a(int visibleMillis) {
        this.visibleMillis = visibleMillis;
    }

    public void b(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public void a() {
        if (!running) {
            running = true;
            visibleSince = -1;
            handler.post(check);
        }
    }

    public void b() {
        running = false;
        handler.removeCallbacks(check);
    }

    /** Adds the share of the view that showed at the last check, in percent, as "vp". */
    public void a(Map<String, String> hints) {
        hints.put("vp", String.valueOf(lastPercent));
    }

    private int visiblePercent() {
        Rect rect = new Rect();
        if (!view.isShown() || view.getWindowVisibility() != View.VISIBLE || view.getWidth() == 0
                || view.getHeight() == 0 || !view.getGlobalVisibleRect(rect)) {
            return 0;
        }
        return (int) (100L * rect.width() * rect.height() / ((long) view.getWidth() * view.getHeight()));
    }
}
