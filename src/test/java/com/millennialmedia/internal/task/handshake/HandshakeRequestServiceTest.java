package com.millennialmedia.internal.task.handshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Looper;

import com.millennialmedia.MMSDK;
import com.millennialmedia.internal.Handshake;
import com.millennialmedia.standin.MMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HandshakeRequestServiceTest {
    /** The handshake requests that the stand-in received (the SDK's start also runs the geo IP check). */
    static List<String> handshakes() {
        return MMServer.received.stream().filter(request -> request.startsWith("/handshake")).collect(Collectors.toList());
    }

    static void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 500 && handshakes().size() < count; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void theJobAsksForTheHandshakeOnceTheSdkIsInitializedAndSchedulesTheNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String server = MMServer.pointSdkHere();
        Field initialized = MMSDK.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        HandshakeRequestService service = Robolectric.buildService(HandshakeRequestService.class).create().get();
        MMServer.received.clear();
        assertFalse(service.onStartJob(null));
        Thread.sleep(100);
        assertTrue(handshakes().isEmpty());

        MMSDK.initialize(app);
        waitFor(1);
        assertEquals("/handshake?appId=com.eldedex.idleballs", handshakes().get(0));
        assertTrue(service.onStartJob(null));
        waitFor(2);
        assertEquals(2, handshakes().size());
        for (int i = 0; i < 500 && !shadowOf(service).getIsJobFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        assertTrue(service.onStopJob(null));

        // The answer's settings are kept, and the next handshake waits for its TTL in JobScheduler.
        assertEquals(server + "/geoip", Handshake.getGeoIpCheckUrl());
        assertEquals(server + "/report", Handshake.getReportingUrl());
        JobInfo next = ((JobScheduler) app.getSystemService(Application.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().stream()
                .filter(job -> job.getService().getClassName().equals(HandshakeRequestService.class.getName()))
                .findFirst().get();
        assertEquals(MMServer.handshakeTtl, next.getMinLatencyMillis());
    }
}
