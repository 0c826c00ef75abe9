package com.facebook.ads.internal.k;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers of the ad views: the screen density, view ids, backgrounds and detaching.
 */
public class an {
    /** Pixels per dp of the display, read once when the class loads. */
    public static float b = Resources.getSystem().getDisplayMetrics().density;

    /** A new view id, unique in this process. */
    public static int a() {
        return View.generateViewId();
    }

    /** Gives the view a new id, so that layout rules can point at it. */
    public static void a(View view) {
        view.setId(a());
    }

    public static void a(View view, int color) {
        view.setBackgroundColor(color);
    }

    public static void a(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /** Takes the view out of its parent, if it has one. */
    public static void b(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
