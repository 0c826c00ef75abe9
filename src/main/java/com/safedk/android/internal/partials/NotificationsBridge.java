/*
 * Decides whether one SDK package may show notifications by reading its config from the SafeDK2
 * singleton, defaulting to true. When the answer is false and prompting is on, it posts a
 * NotificationsToggleRunnable to the main looper. Any Throwable along the way is logged and
 * reported, and the answer falls back to true.
 */
package com.safedk.android.internal.partials;

import android.os.Handler;
import android.os.Looper;

import com.safedk.android.SafeDK2;
import com.safedk.android.analytics.reporters.ExceptionReporter;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.NotificationsToggleRunnable;
import com.safedk.android.utils.SdksMapping;

public class NotificationsBridge {

    private static final String LOG_TAG = "SafeDKNotifications";
    private static final String EMPTY_STRING = "";

    public static boolean isNotificationsEnabled(String sdkPackage) {

        boolean enabled = true;

        try {
            // With no instance, enabled stays true, so the prompt check below short-circuits and
            // the second getInstance() call is never made.
            if (SafeDK2.getInstance() != null) {
                enabled = SafeDK2.getInstance().getSdkConfig(sdkPackage).areNotificationsEnabled();
            }

            String displayName = SdksMapping.getSdkNameByPackage(sdkPackage);
            Logger.d(displayName + "Notifications", "Notifications enabled = " + enabled);

            if (!enabled && SafeDK2.getInstance().isShowNotificationPrompt()) {
                // A Handler on the main looper makes the runnable run on the UI thread, whatever
                // thread called this.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new NotificationsToggleRunnable(sdkPackage, "notifications"));
            }
        } catch (Throwable t) {
            Logger.e(LOG_TAG, "Failed to retrieve notifications toggle", t);
            new ExceptionReporter().reportException(t);
            enabled = true;
        }

        return enabled;
    }
}
