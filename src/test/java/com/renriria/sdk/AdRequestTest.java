package com.renriria.sdk;

import static com.renriria.sdk.AdZoneTestSupport.coreView;
import static com.renriria.sdk.AdZoneTestSupport.page;
import static com.renriria.sdk.AdZoneTestSupport.recorder;
import static com.renriria.sdk.AdZoneTestSupport.reset;
import static com.renriria.sdk.AdZoneTestSupport.startSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private Activity game;

    @Before
    public void startTheSdk() throws Exception {
        reset();
        startSdk(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Loads ad through the core page, shows it and returns the interstitial screen. */
    private InterstitialActivity loadAndShow(AdRequest ad) {
        assertTrue(shadowOf(coreView()).getLastEvaluatedJavascript().contains(ad.getIdentifier()));
        page("fm://loadadsuccess?identifier=" + ad.getIdentifier());
        assertTrue(ad.Show());
        Intent shown = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(InterstitialActivity.class, shown).setup().get();
    }

    private boolean creativeSends(AdRequest ad, String url) {
        return shadowOf(ad.adView).getWebViewClient().shouldOverrideUrlLoading(ad.adView, url);
    }

    @Test
    public void interstitialLoadsShowsIsClickedAndCloses() {
        AdRequest ad = AdZone.Interstitial(game, "inter-1", recorder(AdRequestListener.class, heard));
        InterstitialActivity screen = loadAndShow(ad);
        assertTrue(shadowOf(ad.adView).getLastLoadedUrl().contains("/ad_server?identifier=" + ad.getIdentifier()));
        creativeSends(ad, "fm://showadsuccess");
        creativeSends(ad, "mraid://open?url=http%3A%2F%2F127.0.0.1%2F");
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        ad.closeImageButton.performClick();
        assertEquals(Arrays.asList("OnLoaded", "OnShown", "OnClicked", "OnCollapsed"), heard);
        assertTrue(screen.isFinishing());
        assertNull(AdZone.findRequest(ad.getIdentifier()));
    }

    @Test
    public void interstitialRefusalsAndShowFailures() throws Exception {
        AdRequestListener listener = recorder(AdRequestListener.class, heard);
        assertNull(AdZone.Interstitial(null, "inter-2", listener));
        assertNull(AdZone.Interstitial(game, "", listener));
        Thread thread = new Thread(() -> assertNull(AdZone.Interstitial(game, "inter-2", listener)));
        thread.start();
        thread.join();
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        assertNull(AdZone.Interstitial(game, "inter-2", listener));
        shadowOf(network).setActiveNetworkInfo(online);
        reset();
        assertNull(AdZone.Interstitial(game, "inter-2", listener));
        assertEquals(Arrays.asList("OnFailed E_30400", "OnFailed E_30401", "OnFailed E_30406", "OnFailed E_30600",
                "OnFailed E_30405"), heard);

        // Not ready: E_30502. A creative that fails to show closes the ad's screen, not the game.
        startSdk(app);
        heard.clear();
        AdRequest ad = AdZone.Interstitial(game, "inter-3", listener);
        assertFalse(ad.Show());
        InterstitialActivity screen = loadAndShow(ad);
        creativeSends(ad, "fm://loadfailure");
        assertEquals(Arrays.asList("OnShowFailed E_30502", "OnLoaded", "OnShowFailed E_30503"), heard);
        assertTrue(screen.isFinishing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void rewardedRewardsTheUser() {
        AdRequest ad = AdZone.Rewarded(game, "reward-1", recorder(RewardedAdRequestListener.class, heard));
        loadAndShow(ad);
        creativeSends(ad, "fm://showadsuccess");
        creativeSends(ad, "fm://shouldrewarduser");
        assertEquals(Arrays.asList("OnLoaded", "OnShown", "shouldRewardUser"), heard);
    }

    @Test
    public void precacheStartsAQuietLoad() {
        assertTrue(AdZone.precacheAd(game, "pre-1"));
        String script = shadowOf(coreView()).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.fm.requestAd(") && script.contains("\"quiet\":true"));
    }

    @Test
    public void creativeMessagesReachTheirHandlers() {
        AdRequest ad = AdZone.Interstitial(game, "msg-1", recorder(AdRequestListener.class, heard));
        ad.showInWebView(new WebView(game));
        assertTrue(creativeSends(ad, "fm://version?versionString=7.1"));
        assertEquals("7.1", AdZone.getJSVersionString());
        assertTrue(creativeSends(ad, "log://warn?message=careful"));
        assertTrue(ShadowLog.getLogsForTag("LOG").stream().anyMatch(log -> log.msg.equals("[WARNING - LOG] careful")));
        assertTrue(creativeSends(ad, "fm://nobid"));
        assertTrue(creativeSends(ad, "fm://somethingnew"));
        assertFalse(creativeSends(ad, "https://127.0.0.1/page"));
        assertEquals(Arrays.asList("OnFailed E_30401"), heard);

        // Loading the close page closes the ad.
        WebViewClient client = shadowOf(ad.adView).getWebViewClient();
        client.onPageFinished(ad.adView, AdZoneCore.getInstance().getCloseUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList("OnFailed E_30401", "OnCollapsed"), heard);
    }
}
