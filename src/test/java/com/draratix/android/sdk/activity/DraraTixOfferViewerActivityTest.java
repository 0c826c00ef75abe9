package com.draratix.android.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.DraraTixTestSupport;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.standin.DraraTixServer;
import com.draratix.android.sdk.utility.Utils;
import com.draratix.android.sdk.videoplayer.DraraTixVideoPlayerActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DraraTixOfferViewerActivityTest {
    private String base;

    @Before
    public void setUp() throws Exception {
        base = DraraTixTestSupport.start();
    }

    private Offer offer(String type) {
        Offer offer = new Offer();
        offer.id = "o-" + type;
        offer.type = type;
        offer.url = base + "/offer.html";
        offer.vast = "<VAST><Ad><InLine><Creatives><Creative><Linear><MediaFiles>"
                + "<MediaFile type=\"video/mp4\"><![CDATA[ " + base + "/video.mp4 ]]></MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        return offer;
    }

    private ActivityController<DraraTixOfferViewerActivity> viewer(Offer offer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DraraTixOfferViewerActivity.class)
                .putExtra(DraraTixHelper.OFFER_EXTRA, offer);
        return Robolectric.buildActivity(DraraTixOfferViewerActivity.class, intent).setup();
    }

    private void assertResult(Activity activity, int resultCode) {
        assertTrue(activity.isFinishing());
        assertEquals(resultCode, shadowOf(activity).getResultCode());
    }

    @Test
    public void eachOfferTypeGetsItsController() {
        assertEquals(DraraTixWebTrafficViewController.class, viewer(offer("web_traffic")).get().controller.getClass());
        assertEquals(DraraTixVastViewController.class, viewer(offer("vast_video")).get().controller.getClass());
        assertEquals(DraraTixOfferWebViewController.class, viewer(offer("survey")).get().controller.getClass());

        DraraTixOfferViewerActivity mraid = viewer(offer("mraid")).get();
        assertEquals(DraraTixMraidViewController.class, mraid.controller.getClass());
        assertEquals(DraraTixMraidViewController.MraidDisplayType.NON_PRELOADED_DISPLAYED, DraraTixMraidViewController.mraidDisplayType);
        DependencyHolder.getInstance().getMraidPreloadManager().preload(RuntimeEnvironment.getApplication(), offer("mraid"));
        WebView preloaded = DependencyHolder.getInstance().getMraidPreloadManager().getWebView();
        // The preloaded page already has its bridges when it loads.
        assertNotNull(shadowOf(preloaded).getJavascriptInterface(DraraTixMraidViewController.MRAID_JS_INTERFACE));
        assertNotNull(shadowOf(preloaded).getJavascriptInterface(DraraTixBaseWebViewController.OFFER_JS_INTERFACE));
        mraid = viewer(offer("mraid")).get();
        assertEquals(DraraTixMraidViewController.MraidDisplayType.PRELOADED_DISPLAYED, DraraTixMraidViewController.mraidDisplayType);
        assertSame(preloaded, DraraTixTestSupport.offerWebView(mraid));
        assertEquals(DraraTixMraidViewController.MRAID_JS, shadowOf(preloaded).getLastEvaluatedJavascript());

        Offer noType = offer(null);
        assertResult(viewer(noType).get(), DraraTixHelper.RESULT_CANCELLED);
    }

    @Test
    public void lifecycleAndBackReachTheWebController() {
        ActivityController<DraraTixOfferViewerActivity> controller = viewer(offer("survey"));
        WebView page = DraraTixTestSupport.offerWebView(controller.get());
        assertEquals(base + "/offer.html", shadowOf(page).getLastLoadedUrl());
        controller.pause();
        assertTrue(shadowOf(page).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(page).wasOnResumeCalled());

        shadowOf(page).setCanGoBack(true);
        controller.get().onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        shadowOf(page).setCanGoBack(false);
        controller.get().onBackPressed();
        assertResult(controller.get(), DraraTixHelper.RESULT_CANCELLED);
        controller.pause().stop().destroy();
        assertTrue(shadowOf(page).wasDestroyCalled());

        // A web traffic offer is complete once its page has loaded.
        DraraTixOfferViewerActivity traffic = viewer(offer("web_traffic")).get();
        WebView trafficPage = DraraTixTestSupport.offerWebView(traffic);
        shadowOf(trafficPage).getWebViewClient().onPageFinished(trafficPage, base + "/offer.html");
        traffic.onBackPressed();
        assertResult(traffic, DraraTixHelper.RESULT_OFFER_COMPLETED);
    }

    @Test
    public void offlineOrAFailedPageEndsTheOffer() throws Exception {
        DraraTixOfferViewerActivity failing = viewer(offer("survey")).get();
        WebView page = DraraTixTestSupport.offerWebView(failing);
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", base + "/offer.html");
        assertResult(failing, DraraTixHelper.RESULT_CANCELLED);
        DraraTixTestSupport.waitFor(() -> DraraTixServer.received.stream().anyMatch(r -> r.startsWith("/client_errors?error_type=HYPRErrorTypeWebViewLoadError")));

        DraraTixOfferViewerActivity viewer = viewer(offer("survey")).get();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertResult(viewer, DraraTixHelper.RESULT_CANCELLED);
        assertEquals("No internet connection. The offer was closed.", ShadowToast.getTextOfLatestToast());
    }

    /** Plays the viewer's video offer in the player, ended by its completion or its close button; the viewer gets its result. */
    private DraraTixOfferViewerActivity playVideoOffer(boolean toItsEnd) {
        ActivityController<DraraTixOfferViewerActivity> controller = viewer(offer("vast_video"));
        Intent intent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(base + "/video.mp4", intent.getStringExtra(DraraTixVideoPlayerActivity.EXTRA_VIDEO_URL));
        DraraTixVideoPlayerActivity player = Robolectric.buildActivity(DraraTixVideoPlayerActivity.class, intent).setup().get();
        ViewGroup screen = (ViewGroup) player.getSupportFragmentManager().getFragments().get(0).getView();
        if (toItsEnd) {
            shadowOf((VideoView) screen.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        } else {
            screen.getChildAt(1).performClick();
        }
        controller.pause();
        assertFalse(controller.get().isFinishing());
        shadowOf(controller.get()).receiveResult(intent, shadowOf(player).getResultCode(), null);
        controller.resume();
        return controller.get();
    }

    @Test
    public void videoOfferCompletesOnlyWhenItsVideoPlayedToItsEnd() {
        assertResult(playVideoOffer(true), DraraTixHelper.RESULT_OFFER_COMPLETED);
        assertResult(playVideoOffer(false), DraraTixHelper.RESULT_CANCELLED);

        Offer noVideo = offer("vast_video");
        noVideo.vast = "<VAST/>";
        assertResult(viewer(noVideo).get(), DraraTixHelper.RESULT_CANCELLED);
    }

    @Test
    public void mraidAdTurnsTheScreenStoresAPictureOnceAllowedAndClosesComplete() throws Exception {
        DraraTixOfferViewerActivity viewer = viewer(offer("mraid")).get();
        WebView page = DraraTixTestSupport.offerWebView(viewer);
        shadowOf(page).getWebViewClient().onPageFinished(page, base + "/offer.html");
        assertEquals(DraraTixMraidViewController.MRAID_JS, shadowOf(page).getLastEvaluatedJavascript());
        MraidJSInterface mraid = (MraidJSInterface) shadowOf(page).getJavascriptInterface(DraraTixMraidViewController.MRAID_JS_INTERFACE);

        mraid.setOrientationProperties(false, "landscape");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());

        String picture = base + "/image?width=2&height=2&color=00FF00";
        mraid.storePicture(picture);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(DraraTixOfferViewerActivity.PERMISSIONS_REQUEST_EXTERNAL_STORAGE, shadowOf(viewer).getLastRequestedPermission().requestCode);
        viewer.onRequestPermissionsResult(DraraTixOfferViewerActivity.PERMISSIONS_REQUEST_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Utils.toCacheFileName(picture) + ".png");
        DraraTixTestSupport.waitFor(saved::exists);

        mraid.close();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertResult(viewer, DraraTixHelper.RESULT_OFFER_COMPLETED);
    }
}
