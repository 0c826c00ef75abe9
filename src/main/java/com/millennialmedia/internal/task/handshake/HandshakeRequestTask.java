/*
 * Runs the handshake request as a ThreadTask. The scheduledRunnable slot is static and volatile,
 * so the getter and setter overrides share one slot across all instances, and a write on one
 * thread is visible on others. The static block fills TAG and clears the slot only when the SDK is
 * enabled; otherwise TAG stays null.
 */
package com.millennialmedia.internal.task.handshake;

import com.millennialmedia.internal.Handshake;
import com.millennialmedia.internal.task.ThreadTask;
import com.millennialmedia.internal.utils.ThreadUtils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class HandshakeRequestTask extends ThreadTask {
    private static volatile ThreadUtils.ScheduledRunnable scheduledRunnable;
    private static String TAG = null;

    static {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/task/handshake/HandshakeRequestTask;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.millennialmedia")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.millennialmedia",
                    "Lcom/millennialmedia/internal/task/handshake/HandshakeRequestTask;-><clinit>()V");
            safedk_HandshakeRequestTask_clinit_4a71b1f4c81f0bde02e07a8c0e1e0aa6();
            instance.stopMeasure("Lcom/millennialmedia/internal/task/handshake/HandshakeRequestTask;-><clinit>()V");
        }
    }

    /**
     * Called only from the static block, and only when the SDK is enabled, so TAG is set here or
     * not at all.
     */
    static void safedk_HandshakeRequestTask_clinit_4a71b1f4c81f0bde02e07a8c0e1e0aa6() {
        TAG = HandshakeRequestTask.class.getSimpleName();
        scheduledRunnable = null;
    }

    @Override
    protected void executeCommand() {
        // Sends the same Handshake.request(false) call as the job service's task, here through
        // ThreadTask.
        Handshake.request(false);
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
        // Assigning the static field replaces the slot for every instance, not just this one.
        HandshakeRequestTask.scheduledRunnable = scheduledRunnable;
    }
}
