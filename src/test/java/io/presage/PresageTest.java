package io.presage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import io.presage.ads.NewAd;
import io.presage.core.SessionManager;
import io.presage.provider.PresageProvider;
import io.presage.standin.PresageServer;
import io.presage.util.SdkHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PresageTest {
    @Test
    public void startSyncsTheProfigAndTheDailyCounterStopsTheEleventhCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = PresageTestSupport.setUp(app, "key-1");
        Presage.getInstance().start();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(4, started.getIntExtra("type", -1));
        PresageService service = PresageTestSupport.run(started);
        assertEquals("key-1", PresageServer.await("/v1/profig").apiKey);
        SharedPreferences prefs = app.getSharedPreferences("presage", 0);
        SharedPreferences crash = app.getSharedPreferences("crash_report", 0);
        PresageTestSupport.waitFor(() -> crash.getString("crash_report", null) != null);
        assertEquals(base + "/crash", crash.getString("crash_report", null));
        assertEquals("token-key-1", PresageProvider.getAccessToken(app));
        assertEquals(base + "/track", SessionManager.getInstance().getSession().getEndpoint("track"));
        assertTrue(prefs.getString("profig", "").contains("key-1"));

        for (int call = 2; call <= 10; call++) {
            assertEquals(false, SdkHelper.tryIncrementDailyCounter(app, true));
        }
        Bundle sync = new Bundle();
        sync.putInt("type", 6);
        service.handle(sync);
        assertEquals(1, PresageServer.requests("/v1/profig").size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void anUncaughtExceptionFromTheSdkIsReportedAndThePreviousHandlerStillRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PresageTestSupport.setUp(app, "key-11");
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> previous = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> previous.add(error));
        try {
            Presage.getInstance().start();
            PresageTestSupport.run(shadowOf(app).getNextStartedService());
            SharedPreferences crash = app.getSharedPreferences("crash_report", 0);
            PresageTestSupport.waitFor(() -> crash.getString("crash_report", null) != null);

            Exception other = new IllegalStateException("elsewhere");
            other.setStackTrace(new StackTraceElement[] {new StackTraceElement("com.example.Game", "run", "Game.java", 1)});
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), other);
            Thread sdk = new Thread(() -> NewAd.fromJsonString("{"));
            sdk.start();
            sdk.join();

            // The reporter's tasks run in turn, so the first one (nothing to send) is done by then.
            PresageTestSupport.waitFor(() -> !PresageServer.requests("/crash").isEmpty());
            assertEquals(1, PresageServer.requests("/crash").size());
            JSONArray reports = new JSONArray(PresageServer.requests("/crash").get(0).body);
            assertEquals(1, reports.length());
            assertTrue(reports.getJSONObject(0).getString("stacktrace").contains("io.presage.ads.NewAd.fromJsonString"));
            assertEquals(2, previous.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
