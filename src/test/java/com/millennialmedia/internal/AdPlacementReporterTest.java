package com.millennialmedia.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Looper;
import android.os.SystemClock;

import com.millennialmedia.MMSDK;
import com.millennialmedia.internal.task.reporting.PlacementReportingService;
import com.millennialmedia.standin.MMServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdPlacementReporterTest {
    @Test
    public void reportsAddedTenSecondsApartForAMinuteAreEachUploadedWithinThirtySeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMServer.pointSdkHere();
        MMSDK.initialize(app);
        AdPlacementReporter.uploadNow();
        MMServer.reports.clear();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Application.JOB_SCHEDULER_SERVICE);
        // The test plays JobScheduler on Robolectric's clock: the upload runs once the latency of its last scheduling has passed.
        JobInfo scheduled = null;
        long due = Long.MAX_VALUE;
        for (int second = 0; second <= 60; second += 10) {
            if (SystemClock.uptimeMillis() >= due) {
                AdPlacementReporter.uploadNow();
                due = Long.MAX_VALUE;
            }
            AdPlacementReporter.addReport(new JSONObject().put("placementId", "at " + second));
            JobInfo job = scheduler.getAllPendingJobs().stream()
                    .filter(pending -> pending.getService().getClassName().equals(PlacementReportingService.class.getName()))
                    .findFirst().get();
            if (job != scheduled) {
                scheduled = job;
                due = SystemClock.uptimeMillis() + job.getMinLatencyMillis();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        List<String> uploaded = new ArrayList<>();
        for (JSONObject report : MMServer.reports) {
            uploaded.add(report.getString("placementId"));
        }
        AdPlacementReporter.uploadNow();
        assertEquals(List.of("at 0", "at 10", "at 20", "at 30", "at 40", "at 50"), uploaded);
    }
}
