/*
 * Background task for one handshake job: once the handshake request returns, it tells the owning
 * service that the job is done and needs no reschedule.
 */
package com.millennialmedia.internal.task.handshake;

import android.app.job.JobParameters;

class HandshakeRequestService$1 extends HandshakeRequestService.HandshakeRequester {
    final HandshakeRequestService service;
    final JobParameters params;

    HandshakeRequestService$1(final HandshakeRequestService service, final JobParameters params) {
        super();
        this.service = service;
        this.params = params;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Because this runs only after the task completes without cancellation, a job stopped
        // through onStopJob never reaches this call.
        this.service.jobFinished(this.params, false);
    }
}
