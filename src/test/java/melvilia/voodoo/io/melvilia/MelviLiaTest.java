package melvilia.voodoo.io.melvilia;

import static com.renriria.sdk.AdZoneTestSupport.coreView;
import static com.renriria.sdk.AdZoneTestSupport.page;
import static com.renriria.sdk.AdZoneTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.renriria.sdk.AdZoneTestSupport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MelviLiaTest {

    @Test
    public void gameStartStartsTheSdk() throws Exception {
        String server = AdZoneTestSupport.reset();
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertSame(game, UnityPlayer.currentActivity);

        // The core page loads from the stand-in server and is booted with the SDK's JSON.
        waitFor(() -> coreView() != null);
        assertEquals(server + "/boot.html", shadowOf(coreView()).getLastLoadedUrl());
        shadowOf(coreView()).getWebViewClient().onPageFinished(coreView(), server + "/boot.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(coreView()).getLastEvaluatedJavascript().startsWith("window.fm.boot({"));

        page("fm://loadsuccess");
        assertTrue(ShadowLog.getLogsForTag("FRACTIONAL").stream().anyMatch(log -> log.msg.equals(
                "AdZone SDK Version2.4.1 initialized on device " + AdvertisingIdClient.advertisingId)));
    }
}
