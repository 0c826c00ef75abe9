package com.safedk.android;

import android.content.Context;

import com.safedk.android.internal.RemoteConfig;
import com.safedk.android.utils.Logger;

/** SafeDK's start, run once from the Application's onCreate. */
public class a_2 {
    private static final String TAG = "SafeDK";

    public static void a(Context context) {
        SafeDK safeDK = SafeDK.getInstance();
        RemoteConfig config = safeDK.getRemoteConfig();
        safeDK.setApplicationContext(context.getApplicationContext());
        if (!config.tryStart()) {
            Logger.d(TAG, "Already started");
            return;
        }
        Logger.d(TAG, "SafeDK started on device " + safeDK.getDeviceData().getDeviceId() + ". "
                + config.describeDeactivatedSdks(safeDK.getDeviceData()));
    }
}
