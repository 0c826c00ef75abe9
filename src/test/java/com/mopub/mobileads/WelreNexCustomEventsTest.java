package com.mopub.mobileads;

import static com.renriria.sdk.AdZoneTestSupport.recorder;
import static com.welrenex.postitial.WelreNexTestSupport.LOADING_KIND;
import static com.welrenex.postitial.WelreNexTestSupport.config;
import static com.welrenex.postitial.WelreNexTestSupport.reset;
import static com.welrenex.postitial.WelreNexTestSupport.type;
import static com.welrenex.postitial.WelreNexTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.welrenex.activities.InterstitialActivity;
import com.welrenex.android.WelreNexBannerView;
import com.welrenex.postitial.AdEngine;
import com.welrenex.postitial.WelreNexTestSupport.TestContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welrenex.AdFormat2;
import welrenex.AdSchema;
import welrenex.AdTemplate;
import welrenex.ResourceIds;
import welrenex.TemplateRenderType;
import welrenex.standin.WelreNexServer;

/** The WelreNexIMD* custom events, driven the way the mediation host drives them; a module serves the ads. */
@RunWith(RobolectricTestRunner.class)
public class WelreNexCustomEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private String base;
    private TestContext context;
    private Activity game;

    @Before
    public void startTheEngine() throws Exception {
        base = reset();
        // The engine keeps the context of the first front that starts it: here, one whose module loads ads.
        context = new TestContext(app);
        AdEngine.getInstance(context);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MoPubRewardedVideoManager.events.clear();
    }

    private static Map<String, String> placement(String id) {
        return Collections.singletonMap(WelreNexIMDBanner.PID_KEY, id);
    }

    /** Lets the engine's loads and callbacks run out, with the main looper. */
    private static void settle() throws Exception {
        Thread.sleep(300);
        AdEngine.callbackThreads.submit(() -> null).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerSendsTheDemographicsLoadsTheViewAndFailsWithoutPlacementOrFill() throws Exception {
        WelreNexServer.publish("banner-1", config("1", type(61, LOADING_KIND, 1, 1)));
        View[] banner = new View[1];
        CustomEventBanner.CustomEventBannerListener host = recorder(CustomEventBanner.CustomEventBannerListener.class, heard);
        CustomEventBanner.CustomEventBannerListener keepsTheView = (CustomEventBanner.CustomEventBannerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {CustomEventBanner.CustomEventBannerListener.class}, (p, m, a) -> {
                    banner[0] = (View) a[0];
                    return m.invoke(host, a);
                });
        Map<String, Object> demographics = new HashMap<>();
        demographics.put("age", 30);
        demographics.put("gender", "f");
        WelreNexIMDBanner event = new WelreNexIMDBanner();
        event.loadBanner(game, keepsTheView, demographics, placement("banner-1"));
        // The adapter keeps its listener: a collection meanwhile loses nothing.
        System.gc();
        waitFor(() -> !heard.isEmpty() && ((ViewGroup) banner[0]).getChildCount() > 0);

        assertEquals(Arrays.asList("onBannerLoaded"), heard);
        assertTrue(banner[0] instanceof WelreNexBannerView);
        assertSame(context.ads.get(0).adView().get(), ((ViewGroup) banner[0]).getChildAt(0));
        assertEquals("30", context.requests.get(0).get("USER_DATA_AGE"));
        assertEquals("f", context.requests.get(0).get("USER_DATA_GENDER"));
        event.onInvalidate();

        // No placement id; no fill (the own ad provider has no ad); a load that the host invalidates hears nothing.
        heard.clear();
        new WelreNexIMDBanner().loadBanner(game, host, demographics, Collections.emptyMap());
        WelreNexServer.publish("banner-2", config("1", type(62, 0, 1, 1)));
        new WelreNexIMDBanner().loadBanner(game, host, demographics, placement("banner-2"));
        waitFor(() -> heard.size() == 2);
        assertEquals(Arrays.asList("onBannerFailed ADAPTER_CONFIGURATION_ERROR", "onBannerFailed NETWORK_NO_FILL"), heard);

        heard.clear();
        WelreNexIMDBanner invalidated = new WelreNexIMDBanner();
        invalidated.loadBanner(game, host, demographics, placement("banner-1"));
        invalidated.onInvalidate();
        waitFor(() -> context.requests.size() == 2);
        settle();
        assertEquals(Collections.emptyList(), heard);
    }

    /** Opens the screen that presentIfLoaded started; returns it once the ad is in it. */
    private InterstitialActivity openScreen() throws Exception {
        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        waitFor(() -> !context.ads.isEmpty() && ((View) context.ads.get(context.ads.size() - 1).adView().get()).getParent() != null);
        return screen;
    }

    @Test
    public void interstitialLoadsOpensTheScreenWithTheAdAndItsCloseButtonDismissesIt() throws Exception {
        WelreNexServer.publish("inter-1", config("1", type(71, LOADING_KIND, 1, 1)));
        WelreNexIMDInterstitial event = new WelreNexIMDInterstitial();
        event.loadInterstitial(game, recorder(CustomEventInterstitial.CustomEventInterstitialListener.class, heard),
                Collections.emptyMap(), placement("inter-1"));
        waitFor(() -> heard.contains("onInterstitialLoaded"));
        event.showInterstitial();
        InterstitialActivity screen = openScreen();
        waitFor(() -> heard.contains("onInterstitialShown"));
        assertSame(screen.getWindow().getDecorView(), ((View) context.ads.get(0).adView().get()).getRootView());

        screen.findViewById(ResourceIds.CLOSE_BUTTON_ID).performClick();
        waitFor(() -> heard.size() == 3);
        assertEquals(Arrays.asList("onInterstitialLoaded", "onInterstitialShown", "onInterstitialDismissed"), heard);
        assertTrue(screen.isFinishing());

        heard.clear();
        new WelreNexIMDInterstitial().loadInterstitial(game, recorder(CustomEventInterstitial.CustomEventInterstitialListener.class, heard),
                Collections.emptyMap(), Collections.emptyMap());
        waitFor(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("onInterstitialFailed ADAPTER_CONFIGURATION_ERROR"), heard);
    }

    @Test
    public void rewardedLoadsShowsPlaysItsVideoToTheRewardAndCloses() throws Exception {
        // An own ad of the VAST engine whose two-second video the screen plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        WelreNexServer.publishFile("/media/ad.mp4", "video/mp4", "video");
        String vast = "<VAST version=\"3.0\"><Ad id=\"v1\"><InLine><Creatives><Creative><Linear><Duration>00:00:02</Duration>"
                + "<MediaFiles><MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">" + base + "/media/ad.mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        HashMap<AdFormat2, AdSchema> schema = new HashMap<>();
        schema.put(AdFormat2.INTERSTITIAL, new TemplateRenderType(1, 4, new AdTemplate(base + "/t/reward"), new HashMap<>()));
        WelreNexServer.publishSchema("own-reward", schema);
        WelreNexServer.publishFile("/t/reward", "application/json",
                new JSONObject().put("SELECT_ENGINE_TYPE_VAST", "vast").put("VAST_BODY", vast).toString());
        WelreNexServer.publish("reward-1", config("1", type(81, 0, 1, 1)
                .put("partnerAdSourceAccountId", "DEFAULT_SCHEMA=own-reward;IGNORE_TABLET_CONDITION=true")));

        WelreNexIMDRewardedVideo event = new WelreNexIMDRewardedVideo();
        assertTrue(event.checkAndInitializeSdk(game, Collections.emptyMap(), placement("reward-1")));
        event.loadWithSdkInitialized(game, Collections.emptyMap(), placement("reward-1"));
        assertFalse(event.hasVideoAvailable());
        waitFor(() -> MoPubRewardedVideoManager.events.contains("loadSuccess|reward-1"));
        assertTrue(event.hasVideoAvailable());
        assertEquals("reward-1", event.getAdNetworkId());

        event.showVideo();
        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        waitFor(() -> screen.findViewById(ResourceIds.VIDEO_VIEW_ID) != null);
        assertFalse(event.hasVideoAvailable());
        // The window gives the video view its surface.
        SurfaceView video = screen.findViewById(ResourceIds.VIDEO_VIEW_ID);
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(shadowOf(video).getFakeSurfaceHolder());
        }
        for (int i = 0; i < 100 && MoPubRewardedVideoManager.events.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        screen.findViewById(ResourceIds.CLOSE_BUTTON_ID).performClick();
        waitFor(() -> MoPubRewardedVideoManager.events.size() == 4);
        assertEquals(Arrays.asList("loadSuccess|reward-1", "started|reward-1",
                "completed|reward-1|WelreNexIMDRewardedVideoCompleted:1", "closed|reward-1"), MoPubRewardedVideoManager.events);
        assertTrue(screen.isFinishing());
    }
}
