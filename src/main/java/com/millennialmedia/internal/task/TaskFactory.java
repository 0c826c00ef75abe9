package com.millennialmedia.internal.task;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.millennialmedia.internal.task.geoip.GeoIpCheckRequestTask;
import com.millennialmedia.internal.task.handshake.HandshakeRequestService;
import com.millennialmedia.internal.task.handshake.HandshakeRequestTask;
import com.millennialmedia.internal.task.reporting.PlacementReportingService;
import com.millennialmedia.internal.task.reporting.PlacementReportingTask;
import com.millennialmedia.internal.utils.EnvironmentUtils;

/**
 * Creates the SDK's tasks. The handshake and the placement report upload that are due later run as
 * jobs of their JobService where JobScheduler runs those (API 23 and up), else as thread tasks.
 */
public class TaskFactory {
    static final int HANDSHAKE_JOB_ID = 0x4d4d0001;
    static final int PLACEMENT_REPORTING_JOB_ID = 0x4d4d0002;

    public static ThreadTask createGeoIpCheckRequestTask() {
        return new GeoIpCheckRequestTask();
    }

    public static ThreadTask createHandshakeRequestTask() {
        return new HandshakeRequestTask();
    }

    public static void scheduleHandshakeRequest(long delay) {
        if (!scheduleJob(HANDSHAKE_JOB_ID, HandshakeRequestService.class, delay)) {
            createHandshakeRequestTask().execute(delay);
        }
    }

    public static void schedulePlacementReporting(long delay) {
        if (!scheduleJob(PLACEMENT_REPORTING_JOB_ID, PlacementReportingService.class, delay)) {
            new PlacementReportingTask().execute(delay);
        }
    }

    private static boolean scheduleJob(int jobId, Class<?> service, long delay) {
        Application application = EnvironmentUtils.getApplication();
        if (Build.VERSION.SDK_INT < 23 || application == null) {
            return false;
        }
        JobScheduler scheduler = (JobScheduler) application.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        return scheduler.schedule(new JobInfo.Builder(jobId, new ComponentName(application, service))
                .setMinimumLatency(delay)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build()) == JobScheduler.RESULT_SUCCESS;
    }
}
