package com.safedk.android.internal.partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.events.base.StatsEvent;
import com.safedk.android.internal.SdkToggles;
import com.safedk.android.standin.SafeDKServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

@RunWith(RobolectricTestRunner.class)
public class ResourceBridgesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearStats() {
        StatsCollector.getInstance().clear();
    }

    @After
    public void resetToggles() {
        SafeDK.getInstance().getRemoteConfig().getSdkToggles().clear();
    }

    private static void turnOff(String sdk, String toggle) throws Exception {
        SafeDK.getInstance().getRemoteConfig().putSdkToggles(sdk, new SdkToggles(new JSONObject().put(toggle, false)));
    }

    /** The events of that type, as "sdk eventType". */
    private static List<String> events(String type) {
        List<String> found = new ArrayList<String>();
        for (StatsEvent event : StatsCollector.getInstance().getEvents()) {
            if (event.getEventType().name().equals(type)) {
                found.add(event.getSdk());
            }
        }
        return found;
    }

    @Test
    public void filesRunWhenOnAndFailWhenOff() throws Exception {
        File dir = new File(app.getCacheDir(), "postitial");
        assertTrue(WelreNexFilesBridge.fileMkdirs(dir));
        assertEquals(dir.getPath(), WelreNexFilesBridge.fileGetPath(dir));

        turnOff("com.WelreNex", "files");
        File other = new File(app.getCacheDir(), "other");
        assertFalse(WelreNexFilesBridge.fileMkdirs(other));
        assertFalse(other.exists());
        assertEquals("", WelreNexFilesBridge.fileGetPath(dir));
        try {
            WelreNexFilesBridge.fileOutputStreamCtor(new File(dir, "a.png"));
            fail();
        } catch (FileNotFoundException expected) {
            assertFalse(new File(dir, "a.png").exists());
        }
        assertTrue(DraraTixFilesBridge.fileExists(dir));
    }

    @Test
    public void networkRunsAndIsReportedWhenOnAndFailsWhenOff() throws Exception {
        WebView webView = new WebView(app);
        RenriRiaNetworkBridge.webviewLoadUrl(webView, "http://127.0.0.1/consent");
        assertEquals("http://127.0.0.1/consent", shadowOf(webView).getLastLoadedUrl());
        URLConnection connection = RenriRiaNetworkBridge.urlOpenConnection(new URL(SafeDKServer.start() + "/ping"));
        try (InputStream in = RenriRiaNetworkBridge.urlConnectionGetInputStream(connection)) {
            assertEquals("{}", new String(in.readAllBytes(), "UTF-8"));
        }
        assertEquals(2, events("Network").size());
        assertEquals("com.renriria.sdk", events("Network").get(0));

        turnOff("com.renriria.sdk", "network");
        WebView blocked = new WebView(app);
        RenriRiaNetworkBridge.webviewLoadUrl(blocked, "http://127.0.0.1/consent");
        assertNull(shadowOf(blocked).getLastLoadedUrl());
        assertNull(RenriRiaNetworkBridge.connectivityManagerGetActiveNetworkInfo((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)));
        try {
            RenriRiaNetworkBridge.urlOpenConnection(new URL("http://127.0.0.1/ads"));
            fail();
        } catch (IOException expected) {
            assertEquals(2, events("Network").size());
        }
    }

    @Test
    public void cameraIntentsStartOnlyWhenOn() throws Exception {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RenriRiaCameraBridge.activityStartActivity(app, capture);
        assertSame(capture, shadowOf(app).getNextStartedActivity());

        turnOff("com.renriria.sdk", "camera");
        RenriRiaCameraBridge.activityStartActivity(app, capture);
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/ad")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RenriRiaCameraBridge.activityStartActivity(app, view);
        assertSame(view, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anSdkTurnedOffWholeGetsNoResourceThatItsOwnToggleLeavesOn() throws Exception {
        turnOff("com.renriria.sdk", "master");
        RenriRiaCameraBridge.activityStartActivity(app, new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertNull(shadowOf(app).getNextStartedActivity());

        turnOff("com.WelreNex", "master");
        File dir = new File(app.getCacheDir(), "blocked");
        assertFalse(WelreNexFilesBridge.fileMkdirs(dir));
        assertFalse(dir.exists());
        assertFalse(NetworkBridge.isNetworkEnabled("com.WelreNex"));
        assertFalse(LocationBridge.isLocationEnabled("com.WelreNex"));
        assertFalse(ThreadBridge.isThreadsEnabled("com.WelreNex"));
    }

    @Test
    public void locationIsGivenAndReportedWhenOnAndWithheldWhenOff() throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        assertEquals(fix.getTime(), WelreNexLocationBridge.locationManagerGetLastKnownLocation(manager, LocationManager.GPS_PROVIDER).getTime());
        Intent update = new Intent("update").putExtra(LocationManager.KEY_LOCATION_CHANGED, fix);
        LocationBridge.monitorLocationAccess("com.WelreNex", update, "onReceive");
        assertEquals(2, events("Location").size());

        turnOff("com.WelreNex", "location");
        assertNull(WelreNexLocationBridge.locationManagerGetLastKnownLocation(manager, LocationManager.GPS_PROVIDER));
        LocationBridge.monitorLocationAccess("com.WelreNex", update, "onReceive");
        assertFalse(update.hasExtra(LocationManager.KEY_LOCATION_CHANGED));
        assertEquals(2, events("Location").size());
    }

    @Test
    public void threadWorkRunsAndIsReportedWhenOnAndIsRejectedWhenOff() throws Exception {
        final List<String> ran = new ArrayList<String>();
        WelreNexThreadBridge.executorExecute(Runnable::run, () -> ran.add("on"));
        assertEquals(1, ran.size());
        assertEquals("com.WelreNex", events("Thread").get(0));

        turnOff("com.WelreNex", "threads");
        try {
            WelreNexThreadBridge.executorExecute(Runnable::run, () -> ran.add("off"));
            fail();
        } catch (RejectedExecutionException expected) {
            assertEquals(1, ran.size());
        }
        turnOff("com.millennialmedia", "threads");
        Thread thread = new Thread(() -> ran.add("started"));
        MillennialMediaThreadBridge.threadStart(thread);
        assertEquals(Thread.State.NEW, thread.getState());
    }

    @Test
    public void blockedNotificationsAreRefusedAndPrompted() throws Exception {
        assertTrue(NotificationsBridge.isNotificationsEnabled("com.mobvista"));
        turnOff("com.mobvista", "notifications");
        SafeDK.getInstance().getRemoteConfig().setShowDebugMsgs(true);
        try {
            assertFalse(NotificationsBridge.isNotificationsEnabled("com.mobvista"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("SafeDK blocked notifications of Mobvista", ShadowToast.getTextOfLatestToast());
        } finally {
            SafeDK.getInstance().getRemoteConfig().setShowDebugMsgs(false);
        }
    }
}
