/*
 * Detects user touches on app activities and on web views and passes them to the brand safety
 * tracker, stamped with SystemClock.elapsedRealtime. Each path drops move events and any event
 * whose event time equals the last one it handled, so each gesture step is reported once per path.
 * Each path keeps its own last-event-time value in static state. Web view touches are passed on
 * only when the view's class maps to a known SDK package, along with the formatted name of the
 * foreground activity.
 */
package com.safedk.android.analytics.brandsafety;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.reporters.ExceptionReporter;
import com.safedk.android.internal.ActivityLifecycleListener;
import com.safedk.android.utils.Logger;

public class DetectTouchUtils {
    private static final String LOG_TAG = DetectTouchUtils.class.getSimpleName();

    /**
     * Event time of the last activity touch passed on; a second delivery of the same event is
     * ignored.
     */
    private static long lastEventTime = 0;
    private static long lastTouchTime = 0;
    private static long pendingTouchTime = 0;

    public static final int TOUCH_INTERVAL_MS = 2000;
    /**
     * Kept apart from lastEventTime so that an event seen by both paths is passed on by each.
     */
    private static long lastWebViewEventTime = 0;

    public static void activityOnTouch(MotionEvent me) {
        try {
            //new action but not same event as before
            if (lastEventTime != me.getEventTime()) {
                // Move events are skipped and do not update lastEventTime, so a drag counts only
                // through its non-move events, such as down and up.
                if (me.getActionMasked() != MotionEvent.ACTION_MOVE) {
                    lastEventTime = me.getEventTime();
                    // Time since boot, the same clock used for web view touches, so the two kinds
                    // of timestamp can be compared.
                    lastTouchTime = SystemClock.elapsedRealtime();
                    Logger.d(LOG_TAG, "detect touch. time: " + lastTouchTime);
                    BrandSafetyTracker tracker = SafeDK.getInstance().getBrandSafetyTracker();
                    if (tracker != null) tracker.onActivityTouched(lastTouchTime);
                }
            }
        } catch (Throwable t) {
            // Failures are logged and reported instead of thrown back to the caller.
            Logger.d(LOG_TAG, "error in activityOnTouch", t);
            new ExceptionReporter().reportException(t);
        }
    }

    public static void webViewOnTouch(WebView webView, MotionEvent me) {
        try {
            //new action but not same event as before
            if (lastWebViewEventTime != me.getEventTime()) {
                if (me.getActionMasked() != MotionEvent.ACTION_MOVE) {
                    Logger.d(LOG_TAG, "webViewOnTouch, class: " + webView.toString());
                    lastWebViewEventTime = me.getEventTime();
                    BrandSafetyTracker tracker = SafeDK.getInstance().getBrandSafetyTracker();
                    if (tracker != null) {
                        String sdkName = BrandSafetyUtils.getSdkPackageByClass(webView.getClass().getName());

                        // Touches on web views whose class maps to no SDK package are only logged.
                        if (!sdkName.equals("unknown")) {
                            long timestamp = SystemClock.elapsedRealtime();
                            ActivityLifecycleListener activityLifecycleListener = ActivityLifecycleListener.getInstance();
                            Activity foregroundActivity = activityLifecycleListener.getForegroundActivity();
                            // When no activity is in the foreground, the literal "empty" is passed
                            // as the activity name.
                            tracker.onWebViewTouched(webView, sdkName, timestamp, foregroundActivity != null ? BrandSafetyUtils.formatActivityName(foregroundActivity.toString(), false) : "empty");
                        } else {
                            Logger.d(LOG_TAG, "detected touch on webview: UNKOWN_SDK, package: " + sdkName);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            Logger.d(LOG_TAG, "error in webViewOnTouch", t);
            new ExceptionReporter().reportException(t);
        }
    }

}
