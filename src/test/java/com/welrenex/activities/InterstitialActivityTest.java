package com.welrenex.activities;

import static com.renriria.sdk.AdZoneTestSupport.recorder;
import static com.welrenex.postitial.WelreNexTestSupport.LOADING_KIND;
import static com.welrenex.postitial.WelreNexTestSupport.config;
import static com.welrenex.postitial.WelreNexTestSupport.reset;
import static com.welrenex.postitial.WelreNexTestSupport.type;
import static com.welrenex.postitial.WelreNexTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.draratix.android.sdk.DraraTixHelper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.draratix.android.sdk.DraraTixTestSupport;
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity;
import com.draratix.android.sdk.standin.DraraTixServer;
import com.welrenex.android.AdEventsListener;
import com.welrenex.android.WelreNexInterstitialAd;
import com.welrenex.postitial.AdEngine;
import com.welrenex.postitial.WelreNexTestSupport.TestContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import welrenex.AdUnit;
import welrenex.ResourceIds;
import welrenex.VungleAd;
import welrenex.standin.WelreNexServer;

/** The interstitial screen's rules: back only when cancellable, and a hand-over that waited too long. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialActivityTest {
    private final List<String> heard = new ArrayList<>();
    private TestContext context;
    private Activity app;

    @Before
    public void loadAnInterstitial() throws Exception {
        reset();
        WelreNexServer.publish("screen", config("1", type(95, LOADING_KIND, 1, 1)));
        context = new TestContext(RuntimeEnvironment.getApplication());
        AdEngine.getInstance(context);
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private WelreNexInterstitialAd loaded() throws Exception {
        WelreNexInterstitialAd ad = new WelreNexInterstitialAd(app, "screen", recorder(AdEventsListener.class, heard));
        waitFor(() -> heard.contains("adLoaded"));
        return ad;
    }

    @Test
    public void backClosesTheAdOnlyWhileNoVideoPlays() throws Exception {
        loaded().presentIfLoaded();
        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> heard.contains("adImpression"));
        AdUnit ad = context.ads.get(0);
        ad.getPropertyStates().putValue("VIDEO_STARTED", "true");
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        ad.getPropertyStates().putValue("VIDEO_SKIPPED", "true");
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        waitFor(() -> heard.contains("adDismissed"));
        assertEquals(Arrays.asList("adLoaded", "adImpression", "videoStarted", "videoCompleted", "adDismissed"), heard);
    }

    @Test
    public void aScreenOpenedAfterTheRegistryDroppedTheAdClosesAtOnce() throws Exception {
        WelreNexInterstitialAd ad = loaded();
        ad.presentIfLoaded();
        Intent late = shadowOf(app).getNextStartedActivity();
        Thread.sleep(10500);
        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class, late).setup().get();
        assertTrue(screen.isFinishing());
        assertTrue(ad.isAdLoaded());

        // Presented again, the ad is handed over in time.
        ad.presentIfLoaded();
        Robolectric.buildActivity(InterstitialActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> ((View) context.ads.get(0).adView().get()).getParent() != null);
    }

    @Test
    public void aGoogleNativeAdClosedByTheCloseButtonIsEmptiedAndDestroyed() throws Exception {
        MobileAds.feed.clear();
        NativeContentAd fed = new NativeContentAd();
        fed.headline = "Sky Blocks";
        MobileAds.feed.add(fed);
        WelreNexServer.publish("google", config("1", type(98, 1, 1, 8)
                .put("partnerAdSourceAccountId", "ADMOB_APP_ID=ca-app-1;NATIVE_MODE=true")));
        InterstitialActivity screen = show("google");
        ViewGroup view = (ViewGroup) screen.findViewById(ResourceIds.CLOSE_BUTTON_ID).getParent();
        waitFor(() -> fed.adListener != null && view.getChildAt(1) instanceof ViewGroup
                && ((ViewGroup) view.getChildAt(1)).getChildCount() == 1);
        ViewGroup ad = (ViewGroup) view.getChildAt(1);

        screen.findViewById(ResourceIds.CLOSE_BUTTON_ID).performClick();
        waitFor(() -> heard.contains("adDismissed") && ad.getChildCount() == 0);
        assertNull(fed.adListener);
    }

    private InterstitialActivity show(String placement) throws Exception {
        WelreNexInterstitialAd ad = new WelreNexInterstitialAd(app, placement, recorder(AdEventsListener.class, heard));
        waitFor(() -> heard.contains("adLoaded"));
        ad.presentIfLoaded();
        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> heard.contains("adImpression"));
        return screen;
    }

    @Test
    public void aMediationModulesAdShowsItselfFromTheScreenAndAnOfferResultClosesIt() throws Exception {
        WelreNexServer.publish("vungle", config("1", type(96, 4, 1, 1)
                .put("partnerAdSourceAccountId", "VUNGLE_APP_ID=app-1;VUNGLE_PLACEMENT_ID=reward")));
        VungleAd.shown.clear();
        VungleAd.feed.add(true);
        show("vungle");
        assertEquals(Arrays.asList("reward@" + InterstitialActivity.class.getName()), VungleAd.shown);

        // A HyperMX offer opens DraraTix's viewer from the screen, which stays while it is away and relays its result.
        heard.clear();
        String base = DraraTixTestSupport.start();
        DraraTixServer.stock("{\"offers\": [{\"id\": \"o1\", \"type\": \"web\", \"url\": \"" + base + "/offer.html\"}]}");
        WelreNexServer.publish("hypermx", config("1", type(97, 3, 1, 1)
                .put("partnerAdSourceAccountId", "HYPERMX_DISTRIBUTOR_ID=dist-9;HYPERMX_PROPERTY_ID=game")));
        InterstitialActivity screen = show("hypermx");
        ShadowActivity.IntentForResult offer = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DraraTixOfferViewerActivity.class.getName(), offer.intent.getComponent().getClassName());
        screen.onPause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        shadowOf(screen).receiveResult(offer.intent, DraraTixHelper.RESULT_OFFER_COMPLETED, new Intent());
        assertTrue(screen.isFinishing());
        waitFor(() -> heard.contains("adDismissed"));
    }
}
