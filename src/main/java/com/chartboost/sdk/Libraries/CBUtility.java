package com.chartboost.sdk.Libraries;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class CBUtility {
    /** dp in this screen's pixels, rounded. */
    public static int a(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The screen's current orientation (Configuration.ORIENTATION_*). */
    public static int a() {
        return Resources.getSystem().getConfiguration().orientation;
    }

    /** Whether the orientation is portrait. */
    public static boolean a(int orientation) {
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
