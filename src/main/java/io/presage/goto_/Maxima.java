package io.presage.goto_;

import android.app.KeyguardManager;
import android.content.Context;
import android.provider.Settings;

/** Device helpers. */
public class Maxima {
    /** True while the screen is locked (no first-start event then). */
    public static boolean a(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
