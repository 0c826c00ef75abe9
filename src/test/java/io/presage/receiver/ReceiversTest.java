package io.presage.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import io.presage.PresageService;
import io.presage.PresageTestSupport;
import io.presage.standin.PresageServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application app;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        base = PresageTestSupport.setUp(app, "key-2");
    }

    private Intent broadcast(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void connectivityChangeGivesAnIpTrackerOnceWithinFiveSeconds() throws Exception {
        NetworkChangeReceiver.initStaticFields(); // no network seen yet, as in a new process
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent started = broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(1, started.getIntExtra("type", -1));
        assertEquals("WIFI", started.getStringExtra("ipTrackerType"));
        assertNull(broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));

        int before = PresageService.getIpTrackers().size();
        PresageTestSupport.run(started);
        PresageTestSupport.waitFor(() -> PresageService.getIpTrackers().size() == before + 1);
        assertEquals(started.getStringExtra("ipTrackerType"), PresageService.getIpTrackers().get(before).getType());
    }

    @Test
    public void requestBroadcastIsRelayedToTheServer() throws Exception {
        Intent started = broadcast(new Intent("presage_request").putExtra("url", base + "/track").putExtra("method", 1)
                .putExtra("headers", new String[] {"Api-Key: [key-2]"}).putExtra("body", "{\"event\":\"install\"}")
                .putExtra("bundle", "com.example.game"));
        assertEquals(2, started.getIntExtra("type", -1));
        PresageTestSupport.run(started);
        PresageServer.Request request = PresageServer.await("/track");
        assertEquals("{\"event\":\"install\"}", request.body);
        assertEquals("key-2", request.apiKey);
    }

    @Test
    public void syncUpdateAndAlarmReachTheServiceWithTheirTypes() {
        Intent sync = broadcast(new Intent("io.presage.receiver.SyncReceiver.SYNC").putExtra("reason", "test"));
        assertEquals(4, sync.getIntExtra("type", -1));
        assertEquals("test", sync.getStringExtra("reason"));

        assertEquals(6, broadcast(new Intent("io.presage.receiver.action.UPDATE_PROFIG")).getIntExtra("type", -1));

        Intent alarm = broadcast(new Intent(app, AlarmReceiver.class).putExtra("type", 4).putExtra("at", 7L));
        assertEquals(4, alarm.getIntExtra("type", -1));
        assertEquals(7L, alarm.getLongExtra("at", 0));
    }
}
