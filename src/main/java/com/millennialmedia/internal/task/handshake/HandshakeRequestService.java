/*
 * Runs the handshake request as a scheduled platform job. onStartJob and onStopJob log, then
 * return false if DexBridge reports the SDK disabled; otherwise they time the safedk_ methods that
 * hold the job logic with StartTimeStats. Starting a job builds a HandshakeRequestService$1,
 * stores it in handshakeRequester and passes it to MillennialMediaThreadBridge.asyncTaskExecute.
 * That task calls jobFinished once the request returns, and stopping the job cancels the stored
 * task.
 */
package com.millennialmedia.internal.task.handshake;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import com.millennialmedia.MMSDK;
import com.millennialmedia.internal.Handshake;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.MillennialMediaThreadBridge;
import com.safedk.android.utils.Logger;

/**
 * This is a service that performs the handshake request.
 */
@TargetApi(23)
public class HandshakeRequestService extends JobService {
    /**
     * Holds the task of the latest job started while the SDK was initialized, so that onStopJob
     * can cancel it. It is null before any such start and is never cleared here.
     */
    private HandshakeRequester handshakeRequester;

    /**
     * Only the public constructor calls this one. Its argument is unused and exists so that
     * logConstructorExecution runs before this body, which starts the construction measurement
     * when the SDK is enabled.
     */
    private HandshakeRequestService(StartTimeStats startTimeStats) {
        super();
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/task/handshake/HandshakeRequestService;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.millennialmedia|Lcom/millennialmedia/internal/task/handshake/HandshakeRequestService;-><init>()V");
    }

    /**
     * Stops the measurement that the private constructor began, after that constructor returns.
     */
    public HandshakeRequestService() {
        this(logConstructorExecution());
        StartTimeStats.getInstance().stopMeasure("Lcom/millennialmedia/internal/task/handshake/HandshakeRequestService;-><init>()V");
    }

    // Logs the construction before the delegating constructor runs
    private static StartTimeStats logConstructorExecution() {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/task/handshake/HandshakeRequestService;-><init>()V");
        return StartTimeStats.getInstance();
    }

    /**
     * Returning true tells the scheduler that work continues in the background and jobFinished
     * will come later. If the SDK is not initialized, it returns false and sends no handshake.
     */
    @SuppressLint("StaticFieldLeak")
    public boolean safedk_HandshakeRequestService_onStartJob_842c96dd96fe2a35f1e15ba37366f089(final JobParameters params) {
        boolean job = false;
        if(MMSDK.isInitialized()) {
            job = true;
            // Each start creates a new task and overwrites the field; an earlier task that is
            // still running is not cancelled.
            handshakeRequester = new HandshakeRequestService$1(this, params);
            MillennialMediaThreadBridge.asyncTaskExecute(handshakeRequester, new Void[0]);
        }

        return job;
    }

    /**
     * Cancels with interruption allowed, and a task cancelled before it finishes skips
     * onPostExecute, so jobFinished is not called. Returning true asks the scheduler to reschedule
     * the job.
     */
    public boolean safedk_HandshakeRequestService_onStopJob_a1bc273af197a07e0796d65cf8d65d6e(JobParameters params) {
        if(handshakeRequester != null) {
            handshakeRequester.cancel(true);
        }

        return true;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public boolean onStartJob(final JobParameters params) {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/task/handshake/HandshakeRequestService;->onStartJob(Landroid/app/job/JobParameters;)Z");
        // With the SDK disabled, nothing is timed or started, and false tells the scheduler that
        // no work is pending.
        if (!DexBridge.isSDKEnabled("com.millennialmedia")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.millennialmedia",
                "Lcom/millennialmedia/internal/task/handshake/HandshakeRequestService;->onStartJob(Landroid/app/job/JobParameters;)Z");
        // The timing covers only the delegated call; if that call throws, stopMeasure is skipped.
        boolean result = safedk_HandshakeRequestService_onStartJob_842c96dd96fe2a35f1e15ba37366f089(params);
        instance.stopMeasure("Lcom/millennialmedia/internal/task/handshake/HandshakeRequestService;->onStartJob(Landroid/app/job/JobParameters;)Z");
        return result;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/task/handshake/HandshakeRequestService;->onStopJob(Landroid/app/job/JobParameters;)Z");
        if (!DexBridge.isSDKEnabled("com.millennialmedia")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.millennialmedia",
                "Lcom/millennialmedia/internal/task/handshake/HandshakeRequestService;->onStopJob(Landroid/app/job/JobParameters;)Z");
        boolean result = safedk_HandshakeRequestService_onStopJob_a1bc273af197a07e0796d65cf8d65d6e(params);
        instance.stopMeasure("Lcom/millennialmedia/internal/task/handshake/HandshakeRequestService;->onStopJob(Landroid/app/job/JobParameters;)Z");
        return result;
    }

    /**
     * Base task whose background step calls Handshake.request(false) and returns null;
     * HandshakeRequestService$1 adds the completion callback.
     */
    static class HandshakeRequester extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            Handshake.request(false);
            return null;
        }
    }
}
