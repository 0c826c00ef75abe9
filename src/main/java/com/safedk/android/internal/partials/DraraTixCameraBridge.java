package com.safedk.android.internal.partials;

import android.app.Activity;
import android.content.Intent;

/** Camera intents under the com.draratix key (see CameraBridge). */
public class DraraTixCameraBridge {
    public static void activityStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (CameraBridge.mayStart("com.draratix", intent)) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
