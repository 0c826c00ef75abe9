package com.welrenex.postitial;

import static com.welrenex.postitial.WelreNexTestSupport.config;
import static com.welrenex.postitial.WelreNexTestSupport.reset;
import static com.welrenex.postitial.WelreNexTestSupport.type;
import static com.welrenex.postitial.WelreNexTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.welrenex.android_lib.R;
import com.welrenex.postitial.WelreNexTestSupport.TestContext;
import com.welrenex.postitial.WelreNexTestSupport.TestSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import welrenex.Ad;
import welrenex.AdEvent;
import welrenex.standin.WelreNexServer;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdsModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** An ad type of the Google ads module's kind (1), with its settings as the config's name carries them. */
    private static JSONObject google(int id, int group, int target, String settings) throws Exception {
        return type(id, 1, group, target).put("partnerAdSourceAccountId", "ADMOB_APP_ID=ca-app-1;" + settings);
    }

    private static Ad loadAndPresent(AdEngine engine, String app) throws Exception {
        TestSession session = new TestSession(app, AdEvent.LAUNCH);
        engine.loadAd(session);
        waitFor(() -> !session.heard.isEmpty());
        engine.presentIfLoaded(session);
        waitFor(() -> session.heard.contains("loaded"));
        return session.loadedAd.getRefreshedAd();
    }

    @Test
    public void theModuleLoadsANativeAdIntoItsLayoutAfterABannerWithNoFillAndThenABanner() throws Exception {
        reset();
        MobileAds.feed.clear();
        NativeContentAd fed = new NativeContentAd();
        fed.headline = "Sky Blocks";
        fed.advertiser = "Blocks Inc";
        MobileAds.feed.add(fed);
        // The first group's interstitial is a banner, which the ad server does not fill; the chain goes on to the
        // next group's native ad.
        WelreNexServer.publish("google", config("1", google(11, 1, 1, "LOAD_TIMEOUT_MS=3000"),
                google(12, 2, 8, "NATIVE_MODE=true")));
        AdEngine engine = AdEngine.getInstance(new TestContext(app));
        Ad nativeAd = loadAndPresent(engine, "google");

        // Its impression binds the ad into ad_content, in the ad's view.
        ViewGroup view = (ViewGroup) nativeAd.adView().get();
        nativeAd.getLoadedParams().getListener().onItemUpdated(AdEvent.LAUNCH);
        waitFor(() -> view.getChildCount() == 1);
        NativeContentAdView content = (NativeContentAdView) view.getChildAt(0);
        assertEquals("Sky Blocks", ((TextView) content.findViewById(R.id.contentad_headline)).getText().toString());
        assertEquals("Blocks Inc", ((TextView) content.findViewById(R.id.contentad_advertiser)).getText().toString());

        // With a creative on the server, the first group's banner loads; its view is the banner.
        MobileAds.feed.add("<creative/>");
        Ad banner = loadAndPresent(engine, "google");
        assertTrue(banner.adView().get() instanceof AdView);
    }

    @Test
    public void aSettingWithAnEmptyValueStillLoadsAndAnInstallAdWithVideoLeavesTheDeviceVolumeAlone() throws Exception {
        reset();
        MobileAds.feed.clear();
        NativeAppInstallAd fed = new NativeAppInstallAd();
        fed.headline = "Sky Blocks";
        fed.icon = new NativeAd.Image(new ColorDrawable(0xff0000ff), null);
        fed.videoController = new VideoController(16f / 9);
        MobileAds.feed.add(fed);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // No gender is known, so its setting is empty.
        WelreNexServer.publish("google", config("1", google(13, 1, 8, "NATIVE_MODE=true;USER_DATA_GENDER=")));
        Ad nativeAd = loadAndPresent(AdEngine.getInstance(new TestContext(app)), "google");

        ViewGroup view = (ViewGroup) nativeAd.adView().get();
        nativeAd.getLoadedParams().getListener().onItemUpdated(AdEvent.LAUNCH);
        waitFor(() -> view.getChildCount() == 1);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
