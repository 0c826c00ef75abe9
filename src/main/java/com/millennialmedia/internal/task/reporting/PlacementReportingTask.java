/*
 * Uploads placement report data as a ThreadTask. The scheduledRunnable slot is static and
 * volatile, so the getter and setter overrides expose one slot for the whole class, and writes
 * made on one thread are visible on others. The static block sets TAG and clears the slot only
 * when the SDK is enabled, so otherwise TAG remains null.
 */
package com.millennialmedia.internal.task.reporting;

import com.millennialmedia.internal.AdPlacementReporter;
import com.millennialmedia.internal.task.ThreadTask;
import com.millennialmedia.internal.utils.ThreadUtils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class PlacementReportingTask extends ThreadTask {
    private static volatile ThreadUtils.ScheduledRunnable scheduledRunnable;
    private static String TAG = null;

    static {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/task/reporting/PlacementReportingTask;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.millennialmedia")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.millennialmedia",
                    "Lcom/millennialmedia/internal/task/reporting/PlacementReportingTask;-><clinit>()V");
            safedk_PlacementReportingTask_clinit_f472df87d3ba1a11af228ac9703a0f84();
            instance.stopMeasure("Lcom/millennialmedia/internal/task/reporting/PlacementReportingTask;-><clinit>()V");
        }
    }

    /**
     * Runs only from the static block when the SDK is enabled, so this is the sole place TAG gets
     * a value.
     */
    static void safedk_PlacementReportingTask_clinit_f472df87d3ba1a11af228ac9703a0f84() {
        TAG = PlacementReportingTask.class.getSimpleName();
        scheduledRunnable = null;
    }

    @Override
    protected void executeCommand() {
        // Performs the same AdPlacementReporter.uploadNow call as the job service's task.
        AdPlacementReporter.uploadNow();
    }

    @Override
    protected String getTagName() {
        // Returns null if the class loaded while the SDK was disabled.
        return TAG;
    }

    @Override
    protected ThreadUtils.ScheduledRunnable getScheduledRunnable() {
        return scheduledRunnable;
    }

    @Override
    protected void setScheduledRunnable(ThreadUtils.ScheduledRunnable scheduledRunnable) {
        // The static assignment replaces the slot for every instance of this class.
        PlacementReportingTask.scheduledRunnable = scheduledRunnable;
    }
}
