/*
 * Gates activity launches for one SDK package: the intent is started only when the camera is
 * enabled for that package or the intent is not a camera action; otherwise the call silently does
 * nothing.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class OguryCameraBridge {

    public static void activityStartActivity(Context context, Intent origIntent) {
        String log = "SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/OguryCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V";
        Logger.d("OguryCamera|" + log);
        if (CameraBridge.isCameraEnabled("io.presage") || !CameraBridge.isIntentCameraAction(origIntent)) {
            context.startActivity(origIntent);
        }
    }
}
