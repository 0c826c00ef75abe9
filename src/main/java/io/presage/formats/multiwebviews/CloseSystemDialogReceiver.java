/*
 * Turns system-dialog-close and screen-off broadcasts into a soft-key callback on the owning
 * MultiViewLayoutControl. onReceive does nothing unless DexBridge reports "io.presage" enabled;
 * otherwise it reports the intent to LocationBridge and wraps handleReceive in a start/stop timing
 * measure. Construction runs in three steps: logConstruction runs as an argument, then the private
 * constructor logs and starts a measure, then the public constructor stops it.
 */
package io.presage.formats.multiwebviews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

class CloseSystemDialogReceiver extends BroadcastReceiver {

    /**
     * Shared with the owner, which sets softKeyListener in attach and clears it in release; this
     * class only reads it.
     */
    final MultiViewLayoutControl control;

    private CloseSystemDialogReceiver(MultiViewLayoutControl control, StartTimeStats stats) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/formats/multiwebviews/KyoKusanagi$6;-><init>(Lio/presage/formats/multiwebviews/KyoKusanagi;)V");
        DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/formats/multiwebviews/KyoKusanagi$6;-><init>(Lio/presage/formats/multiwebviews/KyoKusanagi;)V");
        this.control = control;
    }

    CloseSystemDialogReceiver(MultiViewLayoutControl control) {
        // The argument is evaluated before the chained constructor body, so the log and stats
        // lookup happen before control is assigned.
        this(control, logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lio/presage/formats/multiwebviews/KyoKusanagi$6;-><init>(Lio/presage/formats/multiwebviews/KyoKusanagi;)V");
    }

    // Logs the construction and returns the timing stats before the fields are set.
    private static StartTimeStats logConstruction() {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/formats/multiwebviews/KyoKusanagi$6;-><init>(Lio/presage/formats/multiwebviews/KyoKusanagi;)V");
        return StartTimeStats.getInstance();
    }

    public void handleReceive(Context context, Intent intent) {
        // Both actions lead to the same callback, so closing the system dialogs and turning the
        // screen off look identical to listeners.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(getIntentAction(intent)) || Intent.ACTION_SCREEN_OFF.equals(getIntentAction(intent))) {
            // The listener is null before attach sets it and after release clears it, so a
            // broadcast in those windows is dropped.
            if (control.softKeyListener != null) {
                control.softKeyListener.onSoftKeyPressed();
            }
        }
    }

    public static String getIntentAction(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
        // A null intent yields DexBridge's empty String object instead of dereferencing null.
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getAction();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/formats/multiwebviews/KyoKusanagi$6;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // When the SDK is disabled, neither the location report nor the timing measure runs.
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        LocationBridge.monitorLocationAccess("io.presage", intent, "onReceive");
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("io.presage",
                "Lio/presage/formats/multiwebviews/KyoKusanagi$6;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        handleReceive(context, intent);
        stats.stopMeasure("Lio/presage/formats/multiwebviews/KyoKusanagi$6;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }

}
