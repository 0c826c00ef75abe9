package com.safedk.android.analytics.brandsafety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.renriria.sdk.AdFixtureActivity;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.analytics.brandsafety.creatives.discoveries.ChartboostDiscovery;
import com.safedk.android.analytics.brandsafety.creatives.discoveries.JsonCreativeDiscovery;
import com.safedk.android.analytics.brandsafety.creatives.infos.Creative;
import com.safedk.android.analytics.events.BrandSafetyEvent;
import com.safedk.android.analytics.events.base.StatsEvent;
import com.safedk.android.internal.partials.RenriRiaNetworkBridge;
import com.safedk.android.standin.SafeDKServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BrandSafetyTest {
    private BrandSafetyTracker tracker;

    @Before
    public void setUp() {
        StatsCollector.getInstance().clear();
        tracker = SafeDK.getInstance().getBrandSafetyTracker();
        tracker.touches.clear();
        tracker.clicks.clear();
    }

    /** CreativeInfoManager works on its own thread. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 300 && !met; i++) {
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    private static MotionEvent touch() {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
    }

    @Test
    public void touchesAndClickThroughsAreRecordedForTheirSdk() {
        Activity activity = Robolectric.buildActivity(AdFixtureActivity.class).setup().get();
        DetectTouchUtils.activityOnTouch(touch());
        assertEquals(Collections.singleton("com.renriria.sdk"), tracker.touches.keySet());

        tracker.touches.clear();
        SystemClock.sleep(5);
        DetectTouchUtils.webViewOnTouch(new AdFixtureActivity.AdWebView(activity), touch());
        assertEquals(Collections.singleton("com.renriria.sdk"), tracker.touches.keySet());
        SystemClock.sleep(5);
        DetectTouchUtils.webViewOnTouch(new WebView(activity), touch());
        assertEquals(1, tracker.touches.size());

        BrandSafetyUtils.detectAdClick(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/click")), "io.presage");
        assertTrue(tracker.clicks.get("io.presage").startsWith("http://127.0.0.1/click"));
    }

    @Test
    public void loadedCreativesAreLinkedToTheirWebViewAndInterstitialsReachTheListener() throws Exception {
        String markup = "<html><body>banner B1</body></html>";
        JSONArray ads = new JSONArray()
                .put(new JSONObject().put("adId", "B1").put("creativeId", "cb").put("adType", "BANNER").put("html", markup))
                .put(new JSONObject().put("adId", "I1").put("creativeId", "ci").put("adType", "INTERSTITIAL"));
        InputStream in = CreativeInfoManager.wrapInputStream("com.chartboost", "http://127.0.0.1/ads",
                new ByteArrayInputStream(ads.toString().getBytes("UTF-8")), Collections.<String, List<String>>emptyMap());
        in.readAllBytes();
        in.close();

        WebView webView = new WebView(SafeDK.getInstance().getApplicationContext());
        CreativeInfoManager.a(markup, webView.toString(), "com.chartboost");
        AtomicReference<Creative> linked = new AtomicReference<Creative>();
        await(() -> linked.compareAndSet(null, CreativeInfoManager.takeByWebView(BrandSafetyUtils.normalizeWebViewId(webView.toString()))) && linked.get() != null);
        assertEquals("cb", linked.get().getCreativeId());

        CreativeInfoManager.onResourceLoaded("com.chartboost", "http://127.0.0.1/show?ad_id=I1");
        await(() -> tracker.creatives.containsKey("I1"));
        assertEquals(BrandSafetyUtils.AdType.INTERSTITIAL, tracker.creatives.get("I1").getAdType());
    }

    @Test
    public void bannersAreTrackedReportedAndTheirImagesUploaded() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        WebView banner = new WebView(activity);
        root.addView(banner, new FrameLayout.LayoutParams(320, 50));
        activity.setContentView(root);
        controller.start().resume().visible();
        // Robolectric's web view provider leaves the frame unset: give it the banner's size.
        ReflectionHelpers.setField(banner, "mRight", 320);
        ReflectionHelpers.setField(banner, "mBottom", 50);
        RenriRiaNetworkBridge.webViewOnPageFinished(banner, "http://127.0.0.1/banner");

        tracker.scanForBanners(activity);
        assertEquals(1, tracker.getBannerHashes().size());
        String hash = tracker.getBannerHashes().iterator().next();
        root.removeView(banner);
        tracker.scanForBanners(activity);
        JSONObject report = null;
        for (StatsEvent event : StatsCollector.getInstance().getEvents()) {
            report = event instanceof BrandSafetyEvent ? event.toJson() : report;
        }
        assertNotNull(report);
        assertEquals("com.renriria.sdk", report.getString("sdk"));
        assertEquals("BANNER", report.getString("adType"));

        SafeDKServer.pointSafeDKHere();
        SafeDKServer.received.clear();
        tracker.offerImages();
        Map<String, String> offer = SafeDKServer.received.get(0);
        assertEquals(BrandSafetyTracker.IMAGES_PATH, offer.get("path"));
        assertTrue(offer.get("upload_info").contains(hash));
        Map<String, String> upload = SafeDKServer.received.get(1);
        assertEquals(BrandSafetyTracker.UPLOAD_PATH, upload.get("path"));
        assertEquals("images/" + hash, upload.get("key"));
        assertTrue(upload.get("file").startsWith("\uFFFDPNG"));
        assertFalse(tracker.getBannerHashes().contains(hash));
    }

    @Test
    public void addressesAndSdksComeFromTheObjectStrings() {
        assertEquals("6c361204", BrandSafetyUtils.extractAddress("android.webkit.WebView{6c361204 VFEDHVC.. ......I. 0,0-0,0}"));
        assertEquals("com.foo.Ad", BrandSafetyUtils.formatActivityName("com.foo.Ad@1a2b", false));
        assertEquals("com.foo.Ad@1a2b", BrandSafetyUtils.toActivityAddress("com.foo.Ad@1a2b", true));
        assertEquals("1a2b", BrandSafetyUtils.toActivityAddress("com.foo.Ad@1a2b", false));
        assertEquals("com.WelreNex", BrandSafetyUtils.getSdkPackageByClass("welrenex.MraidWebView"));
        assertEquals("com.WelreNex", BrandSafetyUtils.getSdkPackageByClass("com.welrenex.imd.MraidInterface"));
        assertEquals("com.chartboost", BrandSafetyUtils.getSdkPackageByClass("com.chartboost.sdk.impl.bd"));
        assertEquals("unknown", BrandSafetyUtils.getSdkPackageByClass("android.webkit.WebView"));
        assertEquals("ab12", BrandSafetyUtils.getAddressFromFilePath("/cache/SafeDKBrandSafety/MEDIUMRECTANGLE_ab12.png"));
    }

    @Test
    public void discoveriesReadJsonAdsAndAdIdsOnly() throws Exception {
        JsonCreativeDiscovery discovery = new ChartboostDiscovery();
        List<Creative> one = discovery.fetchCreatives("u", "{\"adId\":\"A\",\"adType\":\"INTERSTITIAL\"}", null);
        assertEquals(BrandSafetyUtils.AdType.INTERSTITIAL, one.get(0).getAdType());
        assertEquals(0, one.get(0).getContentHash());
        assertTrue(discovery.fetchCreatives("u", "<html>not an ad</html>", null).isEmpty());
        assertTrue(discovery.fetchCreatives("u", "[{\"creativeId\":\"c\"}]", null).get(0).isIgnored());
        assertEquals("A 1", discovery.extractAdId("http://127.0.0.1/x?v=2&ad_id=A 1#top"));
        assertFalse(discovery.shouldReadUrl("http://127.0.0.1/x?bad_id=A"));
    }
}
