package com.safedk.android.analytics.reporters;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.events.CaughtCrashEvent;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.SdksMapping;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a caught Throwable into a CaughtCrashEvent for the SDK whose code threw it (the first
 * stack frame in a known SDK package). With reportSdkCrashesOnly set, crashes of no SDK are
 * dropped. It never throws.
 */
public class ExceptionReporter {
    private static final String TAG = "ExceptionReporter";
    private static final String APPLICATION = "application";

    public void report(Throwable t) {
        reportException(t);
    }

    public void reportException(Throwable t) {
        try {
            String sdkPackage = null;
            JSONArray stackTrace = new JSONArray();
            for (StackTraceElement element : t.getStackTrace()) {
                stackTrace.put(element.toString());
                if (sdkPackage == null) {
                    sdkPackage = SdksMapping.getSdkPackageByClass(element.getClassName());
                }
            }
            if (sdkPackage == null) {
                if (SafeDK.getInstance().getRemoteConfig().isReportSdkCrashesOnly()) {
                    return;
                }
                sdkPackage = APPLICATION;
            }
            JSONObject details = new JSONObject();
            details.put("exception", t.getClass().getName());
            details.put("message", t.getMessage());
            details.put("stackTrace", stackTrace);
            StatsCollector.getInstance().addEvent(new CaughtCrashEvent(sdkPackage, details));
        } catch (Throwable e) {
            Logger.e(TAG, "Failed to report exception", e);
        }
    }
}
