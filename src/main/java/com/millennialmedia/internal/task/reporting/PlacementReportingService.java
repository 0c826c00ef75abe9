/*
 * Uploads placement report data as a scheduled platform job. onStartJob and onStopJob log, then
 * return false if DexBridge reports the SDK disabled; otherwise they time the safedk_ methods with
 * StartTimeStats. Starting a job stores a PlacementReportingService$1 in reportUploader and hands
 * it to MillennialMediaThreadBridge.asyncTaskExecute. On completion the task calls jobFinished and
 * nulls reportUploader, and stopping the job cancels whatever task is still stored.
 */
package com.millennialmedia.internal.task.reporting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import com.millennialmedia.MMSDK;
import com.millennialmedia.internal.AdPlacementReporter;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.MillennialMediaThreadBridge;
import com.safedk.android.utils.Logger;

/**
 * This service will upload report data.
 */
@TargetApi(23)
public class PlacementReportingService extends JobService {
    /**
     * Package-private so that PlacementReportingService$1 can null it when an upload completes. It
     * is non-null only while a started job's task has not yet finished.
     */
    ReportUploader reportUploader;

    /**
     * Only the public constructor calls this one. The unused argument lets logConstructorExecution
     * run first, and this body starts the construction measurement if the SDK is enabled.
     */
    private PlacementReportingService(StartTimeStats startTimeStats) {
        super();
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/task/reporting/PlacementReportingService;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.millennialmedia|Lcom/millennialmedia/internal/task/reporting/PlacementReportingService;-><init>()V");
    }

    /**
     * Stops the measurement begun in the private constructor once that constructor returns.
     */
    public PlacementReportingService() {
        this(logConstructorExecution());
        StartTimeStats.getInstance().stopMeasure("Lcom/millennialmedia/internal/task/reporting/PlacementReportingService;-><init>()V");
    }

    // Logs the construction before the delegating constructor runs
    private static StartTimeStats logConstructorExecution() {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/task/reporting/PlacementReportingService;-><init>()V");
        return StartTimeStats.getInstance();
    }

    /**
     * Returns true while the upload runs in the background, with jobFinished following later. If
     * the SDK is not initialized, it returns false and nothing is uploaded.
     */
    @SuppressLint("StaticFieldLeak")
    public boolean safedk_PlacementReportingService_onStartJob_cee2b4c5ccf934d9683ae78e1528cae6(final JobParameters params) {
        boolean job = false;

        if(MMSDK.isInitialized()) {
            job = true;
            // A second start before the first task completes overwrites this reference without
            // cancelling the earlier task.
            reportUploader = new PlacementReportingService$1(this, params);

            MillennialMediaThreadBridge.asyncTaskExecute(reportUploader, new Void[0]);
        }

        return job;
    }

    /**
     * A task cancelled before it finishes skips onPostExecute, so jobFinished is not called and
     * reportUploader keeps its value. Returning true asks for a reschedule.
     */
    public boolean safedk_PlacementReportingService_onStopJob_777e1589350fde6de6e8664919168cc8(JobParameters params) {
        if(reportUploader != null) {
            reportUploader.cancel(true);
        }

        return true;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public boolean onStartJob(final JobParameters params) {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/task/reporting/PlacementReportingService;->onStartJob(Landroid/app/job/JobParameters;)Z");
        // With the SDK disabled, no upload starts and false reports no pending work.
        if (!DexBridge.isSDKEnabled("com.millennialmedia")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.millennialmedia",
                "Lcom/millennialmedia/internal/task/reporting/PlacementReportingService;->onStartJob(Landroid/app/job/JobParameters;)Z");
        // Only the delegated call is timed; if it throws, stopMeasure is skipped.
        boolean result = safedk_PlacementReportingService_onStartJob_cee2b4c5ccf934d9683ae78e1528cae6(params);
        instance.stopMeasure("Lcom/millennialmedia/internal/task/reporting/PlacementReportingService;->onStartJob(Landroid/app/job/JobParameters;)Z");
        return result;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/task/reporting/PlacementReportingService;->onStopJob(Landroid/app/job/JobParameters;)Z");
        // With the SDK disabled, the stop is ignored and false means the job is not rescheduled.
        if (!DexBridge.isSDKEnabled("com.millennialmedia")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.millennialmedia",
                "Lcom/millennialmedia/internal/task/reporting/PlacementReportingService;->onStopJob(Landroid/app/job/JobParameters;)Z");
        boolean result = safedk_PlacementReportingService_onStopJob_777e1589350fde6de6e8664919168cc8(params);
        instance.stopMeasure("Lcom/millennialmedia/internal/task/reporting/PlacementReportingService;->onStopJob(Landroid/app/job/JobParameters;)Z");
        return result;
    }

    /**
     * Base task whose background step calls AdPlacementReporter.uploadNow and returns null; the
     * subclass supplies the completion handling.
     */
    static class ReportUploader extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            AdPlacementReporter.uploadNow();
            return null;
        }
    }
}
