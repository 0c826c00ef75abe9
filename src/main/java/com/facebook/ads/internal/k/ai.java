package com.facebook.ads.internal.k;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The touch data of an ad view and whether its impression was logged. a(MotionEvent, View, View)
 * records where the last touch went down, in the root view's frame, and the touched view's size.
 */
public class ai {
    private boolean logged;
    private final Map<String, String> touch = new HashMap<>();

    /** Marks the impression as logged. */
    public void a() {
        logged = true;
    }

    public boolean b() {
        return logged;
    }

    public Map<String, String> e() {
        return new HashMap<>(touch);
    }

    public void a(MotionEvent event, View root, View touched) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        int[] rootAt = new int[2];
        int[] touchedAt = new int[2];
        root.getLocationOnScreen(rootAt);
        touched.getLocationOnScreen(touchedAt);
        touch.put("clickX", String.valueOf((int) event.getX() + touchedAt[0] - rootAt[0]));
        touch.put("clickY", String.valueOf((int) event.getY() + touchedAt[1] - rootAt[1]));
        touch.put("width", String.valueOf(touched.getWidth()));
        touch.put("height", String.valueOf(touched.getHeight()));
    }
}
