package com.mopub.mobileads;

import static com.renriria.sdk.AdZoneTestSupport.coreView;
import static com.renriria.sdk.AdZoneTestSupport.page;
import static com.renriria.sdk.AdZoneTestSupport.recorder;
import static com.renriria.sdk.AdZoneTestSupport.reset;
import static com.renriria.sdk.AdZoneTestSupport.startSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mopub.common.MoPub;
import com.renriria.sdk.AdZoneError;
import com.renriria.sdk.AdZoneView;
import com.renriria.sdk.GDPRConsentState;
import com.renriria.sdk.InterstitialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The AdZone custom events, driven the way the mediation host drives them; the core page and creative are played. */
@RunWith(RobolectricTestRunner.class)
public class AdZoneCustomEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private final Map<String, Object> none = Collections.emptyMap();
    private Activity game;

    @Before
    public void startTheSdk() throws Exception {
        reset();
        startSdk(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MoPubRewardedVideoManager.events.clear();
    }

    @After
    public void restoreHost() {
        MoPub.gdprApplies = false;
        MoPub.canCollect = true;
    }

    private static Map<String, String> zone(String id) {
        return Collections.singletonMap(AdZoneUtility.ADZONE_ID, id);
    }

    /** The core page answers the last ad request with fm://<answer>?identifier=... */
    private static void pageAnswers(String answer) {
        Matcher id = Pattern.compile("\"identifier\":\"([^\"]+)\"").matcher(shadowOf(coreView()).getLastEvaluatedJavascript());
        assertTrue(id.find());
        page("fm://" + answer + "?identifier=" + id.group(1));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the ad's screen that Show() started; returns it after the creative reports it is shown. */
    private View showScreen() {
        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View content = screen.findViewById(android.R.id.content);
        creative(content, "fm://showadsuccess");
        return content;
    }

    private static void creative(View content, String url) {
        WebView web = find(content, WebView.class);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void bannerLoadsTheSizedViewAndInvalidateClearsIt() {
        View[] banner = new View[1];
        CustomEventBanner.CustomEventBannerListener host = (CustomEventBanner.CustomEventBannerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {CustomEventBanner.CustomEventBannerListener.class}, (p, m, a) -> {
                    heard.add(m.getName() + (a != null && a[0] instanceof Enum ? " " + a[0] : ""));
                    if (a != null && a[0] instanceof View) banner[0] = (View) a[0];
                    return null;
                });
        Map<String, Object> size = new HashMap<>();
        size.put("com_mopub_ad_width", 300);
        size.put("com_mopub_ad_height", 250);
        AdZoneCustomBanner event = new AdZoneCustomBanner();
        event.loadBanner(game, host, size, zone("banner-1"));
        pageAnswers("loadadsuccess");
        assertEquals(Arrays.asList("onBannerLoaded"), heard);
        assertEquals("MRECT", ((AdZoneView) banner[0]).getAdExpandableType().name());
        WebView creative = find(banner[0], WebView.class);
        assertTrue(shadowOf(creative).getLastLoadedUrl().contains("adzoneId=banner-1"));
        event.onInvalidate();
        assertEquals("about:blank", shadowOf(creative).getLastLoadedUrl());

        // An unknown size, a missing size and a load failure.
        size.put("com_mopub_ad_height", 251);
        new AdZoneCustomBanner().loadBanner(game, host, size, zone("banner-1"));
        new AdZoneCustomBanner().loadBanner(game, host, none, zone("banner-1"));
        size.put("com_mopub_ad_width", 320);
        size.put("com_mopub_ad_height", 50);
        new AdZoneCustomBanner().loadBanner(game, host, size, zone("banner-2"));
        pageAnswers("loadadfailure");
        assertEquals(Arrays.asList("onBannerLoaded", "onBannerFailed ADAPTER_CONFIGURATION_ERROR",
                "onBannerFailed ADAPTER_CONFIGURATION_ERROR", "onBannerFailed UNSPECIFIED"), heard);
    }

    @Test
    public void interstitialLoadsShowsOnceIsClickedAndDismissed() {
        AdZoneCustomInterstitial event = new AdZoneCustomInterstitial();
        CustomEventInterstitial.CustomEventInterstitialListener host =
                recorder(CustomEventInterstitial.CustomEventInterstitialListener.class, heard);
        event.loadInterstitial(game, host, none, zone("inter-1"));
        event.showInterstitial();
        pageAnswers("loadadsuccess");
        event.showInterstitial();
        View screen = showScreen();
        creative(screen, "mraid://open?url=http%3A%2F%2F127.0.0.1%2F");
        find(screen, ImageView.class).performClick();
        assertEquals(Arrays.asList("onInterstitialFailed UNSPECIFIED", "onInterstitialLoaded", "onInterstitialShown",
                "onInterstitialClicked", "onInterstitialDismissed"), heard);

        heard.clear();
        new AdZoneCustomInterstitial().loadInterstitial(game, host, none, Collections.emptyMap());
        assertEquals(Arrays.asList("onInterstitialFailed ADAPTER_CONFIGURATION_ERROR"), heard);
    }

    @Test
    public void rewardedLoadsStartsCompletesOnceWithTheRewardAndCloses() throws Exception {
        AdZoneCustomRewardedVideo event = new AdZoneCustomRewardedVideo();
        assertFalse(event.checkAndInitializeSdk(game, none, zone("reward-1")));
        event.loadWithSdkInitialized(game, none, zone("reward-1"));
        assertFalse(event.hasVideoAvailable());
        pageAnswers("loadadsuccess");
        assertTrue(event.hasVideoAvailable());
        assertEquals("reward-1", event.getAdNetworkId());
        event.showVideo();
        View screen = showScreen();
        creative(screen, "fm://shouldrewarduser");
        find(screen, ImageView.class).performClick();
        assertFalse(event.hasVideoAvailable());
        event.showVideo();
        assertEquals(Arrays.asList("loadSuccess|reward-1", "started|reward-1", "completed|reward-1|:0", "closed|reward-1",
                "loadFailure|reward-1|VIDEO_NOT_AVAILABLE"), MoPubRewardedVideoManager.events);

        MoPubRewardedVideoManager.events.clear();
        new AdZoneCustomRewardedVideo().loadWithSdkInitialized(game, none, Collections.emptyMap());
        assertEquals(Arrays.asList("loadFailure||ADAPTER_CONFIGURATION_ERROR"), MoPubRewardedVideoManager.events);
    }

    @Test
    public void aRewardedAdThatFailsToShowReportsAPlaybackError() throws Exception {
        AdZoneCustomRewardedVideo event = new AdZoneCustomRewardedVideo();
        event.loadWithSdkInitialized(game, none, zone("reward-1"));
        pageAnswers("loadadsuccess");
        event.showVideo();
        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        creative(screen.findViewById(android.R.id.content), "fm://showadfailure");
        assertEquals(Arrays.asList("loadSuccess|reward-1", "playbackError|reward-1|UNSPECIFIED"), MoPubRewardedVideoManager.events);
    }

    @Test
    public void errorMappingAndConsentFromTheHost() {
        assertSame(MoPubErrorCode.UNSPECIFIED, AdZoneUtility.getMoPubError(null));
        assertSame(MoPubErrorCode.UNSPECIFIED, AdZoneUtility.getMoPubError(AdZoneError.E_30401));
        assertSame(MoPubErrorCode.NO_CONNECTION, AdZoneUtility.getMoPubError(AdZoneError.E_30600));
        assertSame(MoPubErrorCode.INTERNAL_ERROR, AdZoneUtility.getMoPubError(AdZoneError.E_30501));
        assertSame(MoPubErrorCode.SERVER_ERROR, AdZoneUtility.getMoPubError(AdZoneError.E_30403));
        assertSame(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR, AdZoneUtility.getMoPubError(AdZoneError.E_30400));

        assertSame(GDPRConsentState.ACCEPTED, AdZoneUtility.getGDPRConsentState());
        MoPub.gdprApplies = true;
        assertSame(GDPRConsentState.ACCEPTED, AdZoneUtility.getGDPRConsentState());
        MoPub.canCollect = false;
        assertSame(GDPRConsentState.DENIED, AdZoneUtility.getGDPRConsentState());
    }
}
