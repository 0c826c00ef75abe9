package com.mobvista.msdk.base.utils;

import android.content.Context;

public class ScreenUtils {
    /** dp to whole pixels, rounded, at the screen's density. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
