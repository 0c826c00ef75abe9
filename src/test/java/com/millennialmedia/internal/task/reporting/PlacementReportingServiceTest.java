package com.millennialmedia.internal.task.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.os.Looper;

import com.millennialmedia.MMSDK;
import com.millennialmedia.internal.AdPlacementReporter;
import com.millennialmedia.standin.MMServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlacementReportingServiceTest {
    @Test
    public void aQueuedReportIsScheduledAndTheJobUploadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMServer.pointSdkHere();
        MMSDK.initialize(app);
        MMServer.reports.clear();
        AdPlacementReporter.addReport(new JSONObject().put("placementId", "inline1").put("event", "shown"));
        assertTrue(((JobScheduler) app.getSystemService(Application.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().stream()
                .anyMatch(job -> job.getService().getClassName().equals(PlacementReportingService.class.getName())));

        PlacementReportingService service = Robolectric.buildService(PlacementReportingService.class).create().get();
        assertTrue(service.onStartJob(null));
        for (int i = 0; i < 500 && MMServer.reports.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("inline1", MMServer.reports.get(0).getString("placementId"));
        for (int i = 0; i < 500 && !shadowOf(service).getIsJobFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service).getIsJobFinished());
        assertTrue(service.onStopJob(null));
    }
}
