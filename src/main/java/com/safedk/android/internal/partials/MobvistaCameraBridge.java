package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

/** Camera intents under the com.mobvista key (see CameraBridge). */
public class MobvistaCameraBridge {
    public static void activityStartActivity(Context context, Intent intent) {
        CameraBridge.activityStartActivity("com.mobvista", context, intent);
    }
}
