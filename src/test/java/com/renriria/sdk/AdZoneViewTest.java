package com.renriria.sdk;

import static com.renriria.sdk.AdZoneTestSupport.page;
import static com.renriria.sdk.AdZoneTestSupport.recorder;
import static com.renriria.sdk.AdZoneTestSupport.reset;
import static com.renriria.sdk.AdZoneTestSupport.startSdk;
import static com.renriria.sdk.AdZoneTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdZoneViewTest {

    @Test
    public void bannerLoadsShowsRefreshesAndClears() throws Exception {
        // The stand-in server's manifest gives banner-1 a 15 s refresh interval.
        AdZoneConfigurations.sharedConfigurations().setCustomServerParams(Collections.singletonMap(
                AdZoneConfigurations.CUSTOM_MANIFEST_URL, reset() + "/manifest.json?banner-1=15"));
        startSdk(RuntimeEnvironment.getApplication());
        waitFor(() -> AdZoneCore.getManifest().getRefreshInterval("banner-1") == 15);

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AdZoneView view = new AdZoneView(game);
        List<String> heard = new ArrayList<>();
        view.enableAutoRefresh(true);
        view.loadAd("banner-1", recorder(AdZoneViewListener.class, heard));
        AdRequest first = view.getExpandableRequest();
        view.showAd();
        page("fm://loadadsuccess?identifier=" + first.getIdentifier());
        view.showAd();
        WebView shown = view.getAdWebView();
        assertTrue(shadowOf(shown).getLastLoadedUrl().contains("identifier=" + first.getIdentifier() + "&adzoneId=banner-1&adType=3"));
        assertEquals(Arrays.asList("OnFailed E_30502", "OnLoaded"), heard);

        // Auto refresh loads a new request after the interval and clears the old one.
        assertEquals(15, view.getAutoRefreshInterval());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNotEquals(first, view.getExpandableRequest());
        assertEquals("about:blank", shadowOf(shown).getLastLoadedUrl());
        // Showing the new ad replaces the web view and destroys the old one.
        page("fm://loadadsuccess?identifier=" + view.getExpandableRequest().getIdentifier());
        view.showAd();
        assertNotEquals(shown, view.getAdWebView());
        assertTrue(shadowOf(shown).wasDestroyCalled());

        view.clearAd();
        assertNull(view.getRefreshHandler());
        assertNull(AdZone.findRequest(view.getExpandableRequest().getIdentifier()));
    }
}
