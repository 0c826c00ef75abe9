package com.safedk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.events.CaughtCrashEvent;
import com.safedk.android.analytics.events.NetworkStatsEvent;
import com.safedk.android.analytics.events.StartTimeStatsEvent;
import com.safedk.android.analytics.events.ThreadStatsEvent;
import com.safedk.android.analytics.events.base.StatsEvent;
import com.safedk.android.analytics.reporters.ExceptionReporter;
import com.safedk.android.internal.ActivityLifecycleListener;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.SdkToggles;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafeDKCoreTest {

    @Before
    public void clearStats() {
        StatsCollector.getInstance().clear();
    }

    @After
    public void resetToggles() {
        SafeDK.getInstance().getRemoteConfig().getSdkToggles().clear();
        StartTimeStats.getInstance().setLaunching(false, StartTimeStats.LaunchStatus.Application);
    }

    private static <T extends StatsEvent> List<T> events(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (StatsEvent event : StatsCollector.getInstance().getEvents()) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    @Test
    public void appStartStartsSafeDKAndTracksTheForegroundActivity() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SafeDKApplication);
        assertSame(app, SafeDK.getInstance().getApplicationContext());
        assertSame(app, SafeDKApplication.getAppContext());
        assertSame(SafeDK.getInstance(), SafeDK2.getInstance());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), ActivityLifecycleListener.getInstance().getForegroundActivity());
        controller.pause();
        assertNull(ActivityLifecycleListener.getInstance().getForegroundActivity());
    }

    @Test
    public void sdkGateFollowsTheRemoteToggles() throws Exception {
        assertTrue(DexBridge.isSDKEnabled("com.renriria.sdk"));
        assertTrue(DexBridge.isSDKEnabled("com.IQzone"));

        SafeDK.getInstance().getRemoteConfig().putSdkToggles("com.renriria.sdk", new SdkToggles(new JSONObject("{\"master\":false}")));
        assertFalse(DexBridge.isSDKEnabled("com.renriria.sdk"));
        assertTrue(DexBridge.isSDKEnabled("com.chartboost"));
        assertFalse(DexBridge.startMeasureIfSDKEnabled("com.renriria.sdk|Lcom/renriria/sdk/AdZone;->getVersion()Ljava/lang/String;"));
        assertFalse(SafeDK2.getInstance().getSdkConfig("com.renriria.sdk").areNotificationsEnabled());
    }

    @Test
    public void emptyObjectsHaveTheDescribedType() {
        assertEquals("", DexBridge.generateEmptyObject("Ljava/lang/CharSequence;"));
        assertEquals(0, ((byte[]) DexBridge.generateEmptyObject("[B")).length);
        assertEquals(0, ((String[]) DexBridge.generateEmptyObject("[Ljava/lang/String;")).length);
        assertTrue(((List<?>) DexBridge.generateEmptyObject("Ljava/util/List;")).isEmpty());
        assertEquals(StartTimeStats.LaunchStatus.Application, DexBridge.generateEmptyObject("Lcom/safedk/android/analytics/StartTimeStats$LaunchStatus;"));
        assertTrue(DexBridge.generateEmptyObject("Landroid/content/Intent;") instanceof Intent);
        assertTrue(DexBridge.generateEmptyObject("Landroid/os/Handler;") instanceof Handler);
        assertTrue(DexBridge.generateEmptyObject("Landroid/view/ViewGroup$LayoutParams;") instanceof ViewGroup.LayoutParams);
        assertEquals(0.0, (Double) DexBridge.generateEmptyObject("Ljava/lang/Double;"), 0);
        assertSame(SafeDK.getInstance().getApplicationContext(), DexBridge.generateEmptyObject("Landroid/content/Context;"));
        assertNull(DexBridge.generateEmptyObject("Ljava/lang/Runnable;"));
        assertNull(DexBridge.generateEmptyObject("Lno/such/Type;"));
    }

    @Test
    public void launchMeasuresBecomeStartTimeEvents() {
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mopub", "before launch");
        stats.stopMeasure("before launch");
        assertTrue(events(StartTimeStatsEvent.class).isEmpty());

        stats.setLaunching(true, StartTimeStats.LaunchStatus.Application);
        assertTrue(DexBridge.startMeasureIfSDKEnabled("com.renriria.sdk|outer"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(30));
        stats.startMeasure("com.renriria.sdk", "inner");
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        stats.stopMeasure("inner");
        stats.stopMeasure("no such start");
        stats.stopMeasure("outer");
        List<StartTimeStatsEvent> launches = events(StartTimeStatsEvent.class);
        assertEquals(1, launches.size());
        assertEquals("com.renriria.sdk", launches.get(0).getSdk());
        assertEquals(50, launches.get(0).toJson().optLong(StartTimeStatsEvent.DURATION_KEY));
    }

    @Test
    public void measuresLeftOpenByAThrowCloseWithTheirCaller() {
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.setLaunching(true, StartTimeStats.LaunchStatus.Application);
        stats.startMeasure("com.vungle", "caller");
        stats.startMeasure("com.chartboost", "threw");
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        stats.stopMeasure("caller");
        stats.stopMeasure("threw");
        List<StartTimeStatsEvent> launches = events(StartTimeStatsEvent.class);
        assertEquals(1, launches.size());
        assertEquals("com.vungle", launches.get(0).getSdk());
    }

    @Test
    public void statsMergeByKeyAndComeOutAsJson() throws Exception {
        StatsCollector collector = StatsCollector.getInstance();
        collector.addEvent(new NetworkStatsEvent("com.mopub", "GET", 120, "http://127.0.0.1/a"));
        collector.addEvent(new NetworkStatsEvent("com.mopub", "GET", 80, "http://127.0.0.1/b"));
        collector.addEvent(new NetworkStatsEvent("com.vungle", "GET", 5, "http://127.0.0.1/a"));
        collector.addEvent(new ThreadStatsEvent("com.mopub"));

        JSONArray json = collector.toJson();
        assertEquals(3, json.length());
        JSONObject merged = json.getJSONObject(0);
        assertEquals("com.mopub", merged.getString("sdk"));
        assertEquals("Network", merged.getString("eventType"));
        assertEquals(200, merged.getLong(NetworkStatsEvent.LATENCY_KEY));
        assertEquals(2, merged.getInt(NetworkStatsEvent.REQUESTS_KEY));
        assertEquals("127.0.0.1", merged.getString(NetworkStatsEvent.HOST_KEY));
        assertEquals(1, json.getJSONObject(2).getInt(ThreadStatsEvent.THREAD_COUNT_KEY));

        SafeDK.getInstance().getRemoteConfig().setMaximumStatsSetSize(3);
        collector.addEvent(new ThreadStatsEvent("com.chartboost"));
        assertEquals(3, collector.getEvents().size());
        SafeDK.getInstance().getRemoteConfig().setMaximumStatsSetSize(5000);
    }

    @Test
    public void crashesAreReportedForTheSdkTheyCameFrom() throws Exception {
        Throwable fromSdk = new IllegalStateException("boom");
        fromSdk.setStackTrace(new StackTraceElement[] {
                new StackTraceElement("java.util.ArrayList", "get", "ArrayList.java", 1),
                new StackTraceElement("com.welrenex.imd.Foo", "bar", "Foo.java", 2)});
        new ExceptionReporter().report(fromSdk);
        List<CaughtCrashEvent> crashes = events(CaughtCrashEvent.class);
        assertEquals(1, crashes.size());
        assertEquals("com.WelreNex", crashes.get(0).getSdk());
        JSONObject details = crashes.get(0).toJson().getJSONObject("details");
        assertEquals("java.lang.IllegalStateException", details.getString("exception"));
        assertEquals("boom", details.getString("message"));

        Throwable fromApp = new RuntimeException();
        fromApp.setStackTrace(new StackTraceElement[] {new StackTraceElement("com.eldedex.Game", "run", "Game.java", 3)});
        SafeDK.getInstance().getRemoteConfig().parseSettings("{\"reportSdkCrashesOnly\":true}");
        new ExceptionReporter().reportException(fromApp);
        assertEquals(1, events(CaughtCrashEvent.class).size());
        SafeDK.getInstance().getRemoteConfig().parseSettings("{}");
        new ExceptionReporter().reportException(fromApp);
        assertEquals("application", events(CaughtCrashEvent.class).get(1).getSdk());
    }

    @Test
    public void criteriaOverrideTheBaseToggles() throws Exception {
        SdkToggles toggles = new SdkToggles(new JSONObject("{\"master\":true,\"network\":false}"));
        assertFalse(toggles.isFullyEnabled());
        assertEquals("[\"network\"]", toggles.getBlockedToggles(true).toString());

        JSONObject criteria = new JSONObject().put("osVersion", new JSONArray().put("21").put("35"))
                .put("toggles", new JSONObject("{\"master\":false}"));
        assertTrue(SafeDK.getInstance().getDeviceData().matchesCriteria("com.mopub", criteria));
        assertFalse(SafeDK.getInstance().getDeviceData().matchesCriteria("com.mopub", new JSONObject("{\"model\":\"no such model\"}")));
        toggles.overrideToggles(criteria.getJSONObject("toggles"));
        assertEquals("[\"master\"]", toggles.getBlockedToggles(true).toString());
        assertEquals(2, toggles.getBlockedToggles(false).length());
    }
}
