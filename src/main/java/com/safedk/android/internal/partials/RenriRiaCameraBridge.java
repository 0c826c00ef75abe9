package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

/** Camera intents under the com.renriria.sdk key (see CameraBridge). */
public class RenriRiaCameraBridge {
    public static void activityStartActivity(Context context, Intent intent) {
        CameraBridge.activityStartActivity("com.renriria.sdk", context, intent);
    }
}
