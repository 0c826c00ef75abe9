package io.presage.goto_.do_;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import io.presage.PresageTestSupport;
import io.presage.standin.PresageServer;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @Test
    public void onlyReportsFromTheSdkArePostedToTheProfigsCrashUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = PresageTestSupport.setUp(app, "key-5");
        app.getSharedPreferences("crash_report", 0).edit().putString("crash_report", base + "/crash").commit();
        Exception sdk = new IllegalStateException("in the sdk");
        sdk.setStackTrace(new StackTraceElement[] {new StackTraceElement("io.presage.Presage", "start", "Presage.java", 1)});
        Exception other = new IllegalStateException("elsewhere");
        other.setStackTrace(new StackTraceElement[] {new StackTraceElement("com.example.Game", "run", "Game.java", 1)});

        new BenimaruNikaido(app).send(Arrays.asList(new GoroDaimon(app, sdk), new GoroDaimon(app, other)), "com.example.game", app);
        PresageTestSupport.waitFor(() -> !PresageServer.requests("/crash").isEmpty());
        JSONArray reports = new JSONArray(PresageServer.requests("/crash").get(0).body);
        assertEquals(1, reports.length());
        JSONObject report = reports.getJSONObject(0);
        assertEquals("in the sdk", report.getString("message"));
        assertEquals("key-5", report.getString("api_key"));
        assertEquals("com.example.game", report.getString("package_name"));
    }
}
