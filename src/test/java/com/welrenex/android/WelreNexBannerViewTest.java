package com.welrenex.android;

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
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welrenex.postitial.AdEngine;
import com.welrenex.postitial.WelreNexTestSupport.TestContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import welrenex.standin.WelreNexServer;

@RunWith(RobolectricTestRunner.class)
public class WelreNexBannerViewTest {

    @Test
    public void showsTheLoadedAdRefreshesItAndATapExpandsItUntilBack() throws Exception {
        reset();
        WelreNexServer.publish("slot-1", config("1", type(91, LOADING_KIND, 1, 1)));
        TestContext context = new TestContext(RuntimeEnvironment.getApplication());
        AdEngine.getInstance(context);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        WelreNexBannerView banner = new WelreNexBannerView(game);
        game.setContentView(banner);
        banner.onAttached(game);
        // The placement's ads are expandable by a tap; the view refreshes every second.
        banner.loadAd("slot-1", 1, null, Collections.singletonMap("CLICK_TO_EXPAND", "true"));
        waitFor(() -> banner.getChildCount() == 1);
        View first = banner.getChildAt(0);
        long shownAt = System.currentTimeMillis();
        assertSame(context.ads.get(0).adView().get(), first);
        waitFor(() -> banner.getChildCount() == 1 && banner.getChildAt(0) != first);
        assertTrue(System.currentTimeMillis() - shownAt >= 800);
        assertSame(context.ads.get(1).adView().get(), banner.getChildAt(0));
        assertEquals("closed", context.adEvents.get(0));

        View shown = banner.getChildAt(0);
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = (ViewGroup) shown.getParent();
        assertSame(game.findViewById(android.R.id.content), container.getParent());
        assertTrue(context.adEvents.contains("shown"));
        assertTrue(banner.backPressed());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertFalse(banner.backPressed());

        // An ad that allows expansion expands on the user's next tap too.
        context.adEvents.clear();
        WelreNexBannerView other = new WelreNexBannerView(game);
        game.addContentView(other, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        other.onAttached(game);
        other.loadAd("slot-1", 0, null, Collections.singletonMap("CLICK_TO_ALLOW_EXPAND", "true"));
        waitFor(() -> other.getChildCount() == 1);
        View allowed = other.getChildAt(0);
        other.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(game.findViewById(android.R.id.content), allowed.getParent().getParent());
        assertEquals(Arrays.asList("shown"), context.adEvents);
    }

    @Test
    public void aBannerLoadPastTheEnginesLimitOfTwentyInTenSecondsFails() throws Exception {
        reset();
        WelreNexServer.publish("busy", config("1", type(92, LOADING_KIND, 1, 1)));
        AdEngine.getInstance(new TestContext(RuntimeEnvironment.getApplication()));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> others = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            new WelreNexInterstitialAd(game, "busy", recorder(AdEventsListener.class, others));
        }
        List<String> heard = new ArrayList<>();
        WelreNexBannerView banner = new WelreNexBannerView(game);
        banner.loadAd("busy", 0, recorder(AdEventsListener.class, heard));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("adFailedToLoad"), heard);
    }
}
