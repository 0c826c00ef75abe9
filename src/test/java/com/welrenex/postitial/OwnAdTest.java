package com.welrenex.postitial;

import static com.welrenex.postitial.WelreNexTestSupport.config;
import static com.welrenex.postitial.WelreNexTestSupport.reset;
import static com.welrenex.postitial.WelreNexTestSupport.type;
import static com.welrenex.postitial.WelreNexTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrenex.imd.JSWebViewInterface;
import com.welrenex.imd.MraidInterface;

import com.welrenex.postitial.WelreNexTestSupport.TestContext;
import com.welrenex.postitial.WelreNexTestSupport.TestSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import welrenex.Ad;
import welrenex.AdEvent;
import welrenex.AdFormat2;
import welrenex.AdSchema;
import welrenex.AdTemplate;
import welrenex.ResourceIds;
import welrenex.TemplateRenderType;
import welrenex.VideoView2;
import welrenex.standin.WelreNexServer;

@RunWith(RobolectricTestRunner.class)
public class OwnAdTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPlacementOfTheOwnProviderLoadsItsSchemaAndTemplateFromTheServerAndItsViewReachesTheSession() throws Exception {
        String base = reset();
        // Engine type 1 (the generic loader) fills the template's request; render type 5 is the image engine.
        Map<String, String> schemaParams = new HashMap<>();
        schemaParams.put("SLOT", "home");
        HashMap<AdFormat2, AdSchema> schema = new HashMap<>();
        schema.put(AdFormat2.INTERSTITIAL, new TemplateRenderType(1, 5, new AdTemplate(base + "/t/own?slot={SLOT}"), schemaParams));
        WelreNexServer.publishSchema("own-pipeline", schema);
        WelreNexServer.publishFile("/t/own", "application/json", new JSONObject().put("URL_PROPERTY", base + "/a/close")
                .put("CLICK_PROPERTY", base + "/landing").toString());
        WelreNexServer.publish("own", config("1", ownType(91, "own-pipeline")));
        WelreNexServer.publish("unknown", config("1", ownType(92, "no-such-schema")));

        AdEngine engine = AdEngine.getInstance(new TestContext(app));
        TestSession session = new TestSession("own", AdEvent.LAUNCH);
        engine.loadAd(session);
        waitFor(() -> session.heard.contains("start"));
        engine.presentIfLoaded(session);
        waitFor(() -> session.loadedAd != null && session.loadedAd.getRefreshedAd().adView().get() != null);

        View view = (View) session.loadedAd.getRefreshedAd().adView().get();
        assertTrue(view instanceof RelativeLayout);
        assertTrue(((RelativeLayout) view).getChildAt(0) instanceof ImageView);
        assertEquals("home", session.loadedAd.getRefreshedAd().getPropertyStates().getValue("SLOT"));
        assertEquals(base + "/landing", session.loadedAd.getRefreshedAd().getPropertyStates().getValue("CLICK_PROPERTY"));

        TestSession unknown = new TestSession("unknown", AdEvent.LAUNCH);
        engine.loadAd(unknown);
        waitFor(() -> !unknown.heard.isEmpty());
        assertEquals("stop", unknown.heard.get(0));
        assertFalse(engine.isAdLoaded(unknown));
    }

    @Test
    @Config(shadows = BridgedWebView.class)
    public void anHtmlAdLoadsWhenItsPageSaysSoAndAClickOpensTheLinkAndPingsTheClickTracker() throws Exception {
        String base = reset();
        AdEngine engine = AdEngine.getInstance(new TestContext(app));
        TestSession session = loadOwnAd(base, "html", 4, new JSONObject().put("SELECT_ENGINE_TYPE_URL_WEBVIEW", "html")
                .put("WEBVIEW_CONTENT", "<p>own html ad</p>").put("CLICK_URL", base + "/click?ad=html"), engine);
        waitFor(() -> !BridgedWebView.pages.isEmpty());
        WebView page = BridgedWebView.pages.get(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("own html ad"));
        Thread.sleep(300);
        assertTrue(session.heard.isEmpty());

        // The page's script reports that its ad loaded.
        ((JSWebViewInterface) shadowOf(page).getJavascriptInterface("JSInterface")).adLoaded();
        waitFor(() -> session.heard.contains("start"));
        Ad ad = present(engine, session);
        assertEquals(page, ((ViewGroup) ad.adView().get()).getChildAt(0));

        String link = "market://details?id=com.example.game";
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        waitFor(() -> WelreNexServer.pings.contains("/click?ad=html"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
    }

    @Test
    public void aVastVideoPlaysInItsVideoViewPingsItsTrackersAndASkipClosesIt() throws Exception {
        String base = reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        WelreNexServer.publishFile("/media/ad.mp4", "video/mp4", "video");
        String vast = "<VAST version=\"3.0\"><Ad id=\"v1\"><InLine><Impression>" + base + "/vast/impression</Impression><Creatives>"
                + "<Creative><Linear skipoffset=\"00:00:01\"><Duration>00:00:04</Duration><TrackingEvents>"
                + tracker(base, "start") + tracker(base, "firstQuartile") + tracker(base, "midpoint") + tracker(base, "thirdQuartile")
                + tracker(base, "complete") + tracker(base, "skip") + "</TrackingEvents><VideoClicks><ClickThrough>" + base
                + "/landing</ClickThrough></VideoClicks><MediaFiles><MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">"
                + base + "/media/ad.mp4</MediaFile></MediaFiles></Linear></Creative><Creative><CompanionAds>"
                + "<Companion width=\"300\" height=\"250\"><StaticResource creativeType=\"image/png\">" + base
                + "/a/close</StaticResource></Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>";
        AdEngine engine = AdEngine.getInstance(new TestContext(app));
        TestSession played = loadOwnAd(base, "vast", 4, new JSONObject().put("SELECT_ENGINE_TYPE_VAST", "vast").put("VAST_BODY", vast), engine);
        waitFor(() -> played.heard.contains("start"));
        Ad ad = present(engine, played);
        VideoView2 video = showVideo(ad);
        for (int i = 0; i < 100 && !"true".equals(ad.getPropertyStates().getValue("VIDEO_DONE")); i++) {
            play(100);
        }
        assertEquals("true", ad.getPropertyStates().getValue("VIDEO_STARTED"));
        assertEquals("true", ad.getPropertyStates().getValue("VIDEO_DONE"));
        waitFor(() -> WelreNexServer.pings.containsAll(List.of("/vast/impression", "/vast/start", "/vast/firstQuartile",
                "/vast/midpoint", "/vast/thirdQuartile", "/vast/complete")));
        assertFalse(WelreNexServer.pings.contains("/vast/skip"));

        WelreNexServer.pings.clear();
        TestSession skipped = new TestSession("vast", AdEvent.LAUNCH);
        engine.loadAd(skipped);
        waitFor(() -> skipped.heard.contains("start"));
        Ad second = present(engine, skipped);
        video = showVideo(second);
        for (int i = 0; i < 100 && !WelreNexServer.pings.contains("/vast/midpoint"); i++) {
            play(100);
        }
        second.getLoadedParams().getListener().onItemRemoved(AdEvent.LAUNCH);
        waitFor(() -> WelreNexServer.pings.contains("/vast/skip"));
        assertEquals("true", second.getPropertyStates().getValue("VIDEO_SKIPPED"));
        assertFalse(video.isPlaying());
        assertFalse(WelreNexServer.pings.contains("/vast/complete"));
    }

    @Test
    public void anAudioVastWithNoClickThroughPingsItsClickTrackerOnceOnATapAndOpensNothing() throws Exception {
        String base = reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        AdEngine engine = AdEngine.getInstance(new TestContext(app));
        TestSession session = loadOwnAd(base, "audio", 4, new JSONObject().put("SELECT_ENGINE_TYPE_VAST", "vast").put("VAST_BODY", audioVast(base, "ad"))
                .put("CLICK_URL", base + "/click?ad=audio"), engine);
        waitFor(() -> session.heard.contains("start"));
        ViewGroup view = (ViewGroup) present(engine, session).adView().get();
        waitFor(() -> view.findViewById(ResourceIds.VIDEO_VIEW_ID) == null && view.getChildCount() > 0);
        ImageView image = (ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);

        assertTrue(image.performClick());
        waitFor(() -> WelreNexServer.pings.contains("/click?ad=audio"));
        Thread.sleep(300);
        assertEquals(1, Collections.frequency(WelreNexServer.pings, "/click?ad=audio"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anAudioAdsPlayerIsReleasedWhenTheAdClosesOrWhenItsMediaCannotBePrepared() throws Exception {
        String base = reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.addException(DataSource.toDataSource(base + "/media/broken.mp3"), new IOException("unreadable"));
        AdEngine engine = AdEngine.getInstance(new TestContext(app));
        TestSession session = loadOwnAd(base, "audio", 4, new JSONObject().put("SELECT_ENGINE_TYPE_VAST", "vast").put("VAST_BODY", audioVast(base, "ad")), engine);
        waitFor(() -> session.heard.contains("start"));
        Ad ad = present(engine, session);
        ad.getLoadedParams().getListener().onItemUpdated(AdEvent.LAUNCH);
        waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        play(200);
        ad.getLoadedParams().getListener().onItemRemoved(AdEvent.LAUNCH);
        play(200);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        TestSession broken = loadOwnAd(base, "broken", 4, new JSONObject().put("SELECT_ENGINE_TYPE_VAST", "vast").put("VAST_BODY", audioVast(base, "broken")), engine);
        waitFor(() -> broken.heard.contains("start"));
        engine.presentIfLoaded(broken);
        waitFor(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void anImageAdShowsItsImageScaledIntoItsViewAndATapReportsTheClick() throws Exception {
        String base = reset();
        AdEngine engine = AdEngine.getInstance(new TestContext(app));
        TestSession session = loadOwnAd(base, "image", 5, new JSONObject().put("URL_PROPERTY", base + "/a/play_demo")
                .put("CLICK_PROPERTY", base + "/landing?ad=image").put("CLICK_URL", base + "/click?ad=image"), engine);
        waitFor(() -> session.heard.contains("start"));
        Ad ad = present(engine, session);
        ImageView image = (ImageView) ((ViewGroup) ad.adView().get()).getChildAt(0);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image.getLayoutParams().height);

        assertTrue(image.performClick());
        waitFor(() -> WelreNexServer.pings.contains("/click?ad=image"));
        assertEquals(base + "/landing?ad=image", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void anMraidAdShowsItsPageWhoseBridgePlaysTheVideoKeepsThePageAloneAndClosesTheAd() throws Exception {
        String base = reset();
        Ad ad = presentMraidAd(base);
        ViewGroup page = (ViewGroup) ad.adView().get();
        WebView web = (WebView) page.getChildAt(0);
        assertEquals("welrenex.MraidWebView", web.getClass().getName());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("own mraid ad"));

        // The page's script: its video plays in the SDK's player, which becomes the ad's view.
        MraidInterface bridge = (MraidInterface) shadowOf(web).getJavascriptInterface("MraidInterface");
        bridge.loadVideo(base + "/media/mraid.mp4", "");
        waitFor(() -> ad.adView().get() != page);
        VideoView2 video = showVideo(ad);
        bridge.startVideo();
        waitFor(() -> video.isPlaying() && "true".equals(ad.getPropertyStates().getValue("VIDEO_STARTED")));

        // No video: the page alone is the ad's view again; close completes the ad.
        bridge.noVideoFound();
        waitFor(() -> ad.adView().get() == page);
        bridge.close();
        assertEquals("true", ad.getPropertyStates().getValue("ON_DISMISSED"));
    }

    @Test
    public void anMraidPageThatLoadsItsVideoAgainKeepsThePlayerAsTheAdsView() throws Exception {
        String base = reset();
        Ad ad = presentMraidAd(base);
        View page = (View) ad.adView().get();
        MraidInterface bridge = (MraidInterface) shadowOf((WebView) ((ViewGroup) page).getChildAt(0)).getJavascriptInterface("MraidInterface");
        bridge.loadVideo(base + "/media/mraid.mp4", "");
        waitFor(() -> ad.adView().get() != page);
        ViewGroup player = (ViewGroup) ad.adView().get();
        ViewGroup videoLayout = (ViewGroup) player.getChildAt(0);

        // The page loads its video a second time: the new player joins the video's layout, which stays the ad's view.
        bridge.loadVideo(base + "/media/mraid.mp4", "");
        waitFor(() -> videoLayout.getChildCount() == 2);
        assertEquals(1, player.getChildCount());
        assertSame(videoLayout, player.getChildAt(0));
    }

    /** An own MRAID ad with a 4 s video at base/media/mraid.mp4, loaded and presented. */
    private Ad presentMraidAd(String base) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        WelreNexServer.publishFile("/media/mraid.mp4", "video/mp4", "video");
        AdEngine engine = AdEngine.getInstance(new TestContext(app));
        TestSession session = loadOwnAd(base, "mraid", 4, new JSONObject().put("SELECT_ENGINE_TYPE_MRAID", "mraid")
                .put("WEBVIEW_CONTENT", "<p>own mraid ad</p>"), engine);
        waitFor(() -> session.heard.contains("start"));
        return present(engine, session);
    }

    /**
     * Publishes a schema of the own provider (engine type 1, the given render type) whose template answers with the
     * ad's properties, and a config whose placement names it; starts a session's load.
     */
    private TestSession loadOwnAd(String base, String name, int renderType, JSONObject properties, AdEngine engine) throws Exception {
        HashMap<AdFormat2, AdSchema> schema = new HashMap<>();
        schema.put(AdFormat2.INTERSTITIAL, new TemplateRenderType(1, renderType, new AdTemplate(base + "/t/" + name), new HashMap<>()));
        WelreNexServer.publishSchema("own-" + name, schema);
        WelreNexServer.publishFile("/t/" + name, "application/json", properties.toString());
        WelreNexServer.publish(name, config("1", ownType(90, "own-" + name)));
        TestSession session = new TestSession(name, AdEvent.LAUNCH);
        engine.loadAd(session);
        return session;
    }

    /** Presents the session's loaded ad, as the front does; the ad once its view is made. */
    private static Ad present(AdEngine engine, TestSession session) throws Exception {
        engine.presentIfLoaded(session);
        waitFor(() -> session.loadedAd != null && session.loadedAd.getRefreshedAd().adView().get() != null);
        return session.loadedAd.getRefreshedAd();
    }

    /** Shows the ad (its impression) and gives its video view a surface, as its window would. */
    private static VideoView2 showVideo(Ad ad) throws Exception {
        View view = (View) ad.adView().get();
        waitFor(() -> view.findViewById(ResourceIds.VIDEO_VIEW_ID) != null);
        VideoView2 video = view.findViewById(ResourceIds.VIDEO_VIEW_ID);
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(shadowOf(video).getFakeSurfaceHolder());
        }
        ad.getLoadedParams().getListener().onItemUpdated(AdEvent.LAUNCH);
        return video;
    }

    private static void play(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(10);
    }

    /** A VAST whose one media file is the audio at /media/{name}.mp3. */
    private static String audioVast(String base, String name) {
        return "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine><Creatives><Creative><Linear><Duration>00:00:04</Duration>"
                + "<MediaFiles><MediaFile type=\"audio/mp3\">" + base + "/media/" + name + ".mp3</MediaFile></MediaFiles></Linear></Creative>"
                + "</Creatives></InLine></Ad></VAST>";
    }

    private static String tracker(String base, String event) {
        return "<Tracking event=\"" + event + "\">" + base + "/vast/" + event + "</Tracking>";
    }

    /** A type of the own provider (a kind with no module) whose parameters name the schema. */
    private static JSONObject ownType(int id, String schema) throws Exception {
        return type(id, 0, 1, 1).put("partnerAdSourceAccountId", "DEFAULT_SCHEMA=" + schema + ";IGNORE_TABLET_CONDITION=true");
    }

    /** Robolectric's web view, keeping the pages that get a JavaScript interface, so that a test can play their script. */
    @Implements(WebView.class)
    public static class BridgedWebView extends ShadowWebView {
        static final List<WebView> pages = new CopyOnWriteArrayList<>();
        @RealObject
        private WebView page;

        @Override
        @Implementation
        protected void addJavascriptInterface(Object bridge, String name) {
            super.addJavascriptInterface(bridge, name);
            pages.add(page);
        }
    }
}
