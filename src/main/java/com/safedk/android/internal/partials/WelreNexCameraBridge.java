package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

/** Camera intents under the com.WelreNex key (see CameraBridge). */
public class WelreNexCameraBridge {
    public static void activityStartActivity(Context context, Intent intent) {
        CameraBridge.activityStartActivity("com.WelreNex", context, intent);
    }
}
