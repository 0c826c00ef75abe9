package com.welrenex.activities;

import static com.renriria.sdk.AdZoneTestSupport.recorder;
import static com.welrenex.postitial.WelreNexTestSupport.config;
import static com.welrenex.postitial.WelreNexTestSupport.reset;
import static com.welrenex.postitial.WelreNexTestSupport.type;
import static com.welrenex.postitial.WelreNexTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.welrenex.android.AdEventsListener;
import com.welrenex.android.WelreNexInterstitialAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import welrenex.AdFormat2;
import welrenex.AdSchema;
import welrenex.AdTemplate;
import welrenex.ResourceIds;
import welrenex.TemplateRenderType;
import welrenex.standin.WelreNexServer;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

    @Test
    public void theOverlayShowsTheAdUnderItsDownloadedCloseButtonWithTheLoadingViewAndCloseCancelsTheAd() throws Exception {
        String base = reset();
        // An own ad of the web view engine that builds its page once shown, behind the loading view.
        HashMap<AdFormat2, AdSchema> schema = new HashMap<>();
        schema.put(AdFormat2.INTERSTITIAL, new TemplateRenderType(1, 4, new AdTemplate(base + "/t/overlay"), new HashMap<>()));
        WelreNexServer.publishSchema("own-overlay", schema);
        WelreNexServer.publishFile("/t/overlay", "application/json", new JSONObject().put("SELECT_ENGINE_TYPE_URL_VIDEO", "page")
                .put("WEBVIEW_CONTENT", "<p>overlay ad</p>").put("CONSTRUCT_ON_SHOW", "true").toString());
        WelreNexServer.publish("overlay", config("1", type(96, 0, 1, 1)
                .put("partnerAdSourceAccountId", "DEFAULT_SCHEMA=own-overlay;IGNORE_TABLET_CONDITION=true")).put("assets", base + "/a/"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        WelreNexInterstitialAd ad = new WelreNexInterstitialAd(host, "overlay", recorder(AdEventsListener.class, heard));
        waitFor(() -> heard.contains("adLoaded"));
        File closeImage = new File(host.getDir("postitial-configuration", Context.MODE_PRIVATE), "postitial-assets/close");
        waitFor(closeImage::isFile);

        ad.presentIfLoaded();
        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        waitFor(() -> heard.contains("adImpression"));
        ImageButton close = screen.findViewById(ResourceIds.CLOSE_BUTTON_ID);
        waitFor(() -> close.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) close.getDrawable()).getBitmap().getWidth());
        waitFor(() -> screen.findViewById(ResourceIds.loadingLayout) != null);
        View loading = screen.findViewById(ResourceIds.loadingLayout);
        assertEquals(View.VISIBLE, loading.getVisibility());
        WebView page = (WebView) loading.getParent();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("overlay ad"));

        // The page has loaded: the loading view goes.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        assertNull(screen.findViewById(ResourceIds.loadingLayout));

        assertTrue(close.performClick());
        assertTrue(screen.isFinishing());
        waitFor(() -> heard.contains("adDismissed"));
        assertEquals("", shadowOf(page).getLastLoadedUrl());
    }
}
