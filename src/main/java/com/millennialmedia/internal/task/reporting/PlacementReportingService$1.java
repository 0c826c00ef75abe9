/*
 * Background upload task for one placement-reporting job: when the upload returns, it ends the job
 * without rescheduling and releases the service's stored uploader.
 */
package com.millennialmedia.internal.task.reporting;

import android.app.job.JobParameters;

class PlacementReportingService$1 extends PlacementReportingService.ReportUploader {
    final PlacementReportingService service;
    final JobParameters params;

    PlacementReportingService$1(final PlacementReportingService service, final JobParameters params) {
        super();
        this.service = service;
        this.params = params;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        this.service.jobFinished(this.params, false);
        // Clearing the field lets a later onStopJob skip cancelling a task that has already
        // finished.
        this.service.reportUploader = null;
    }
}
