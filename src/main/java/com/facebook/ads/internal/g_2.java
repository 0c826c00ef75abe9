package com.facebook.ads.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Device checks of the video views.
 */
public class g_2 {
    /**
     * Whether a TextureView can show video here: it draws only in a hardware-accelerated window,
     * which the app's manifest turns on (the default from API 14).
     */
    public static boolean a(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_HARDWARE_ACCELERATED) != 0;
    }
}
