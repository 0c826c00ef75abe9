package com.chartboost.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Model.c;
import com.safedk.android.SafeDK;
import com.safedk.android.internal.SdkToggles;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HtmlContainerTest {
    private static final String PAGE = "<html><body>ad</body></html>";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetToggles() {
        SafeDK.getInstance().getRemoteConfig().getSdkToggles().clear();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void containerStacksItsLayersUnderTheAdLoadsThePageAndTurnsTouchesIntoClicks() {
        be protocol = new be(PAGE);
        be.b adView = protocol.new b(app);
        bb container = new bb(app, new c(adView));
        container.a();
        assertEquals(3, container.getChildCount());
        assertSame(container.c(), container.getChildAt(0));
        assertEquals(View.GONE, container.getChildAt(1).getVisibility());
        assertSame(adView, container.d());
        assertTrue(container.f());
        assertEquals(PAGE, shadowOf(adView.webView).getLastLoadDataWithBaseURL().data);
        assertTrue(adView.webView.getSettings().getJavaScriptEnabled());

        int[] clicks = {0};
        container.setOnClickListener(view -> clicks[0]++);
        container.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        container.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 6, 6, 0));
        assertEquals(2, clicks[0]);

        idle(be.PAGE_LOAD_TIMEOUT_MS);
        assertEquals(Collections.singletonList(CBError.CBImpressionError.WEB_VIEW_PAGE_LOAD_TIMEOUT), protocol.errors);
    }

    @Test
    public void aLoadedPageHasNoTimeoutAndOtherFormatsHaveNoLayers() {
        be protocol = new be(PAGE);
        c model = new c(protocol.new b(app));
        model.p.b = 1;
        bb container = new bb(app, model);
        container.a();
        assertEquals(1, container.getChildCount());
        assertNull(container.c());
        protocol.r = true;
        idle(be.PAGE_LOAD_TIMEOUT_MS);
        assertTrue(protocol.errors.isEmpty());
    }

    @Test
    public void theWebViewLoadsNothingWhileTheNetworkGateIsOff() throws Exception {
        SafeDK.getInstance().getRemoteConfig().putSdkToggles("com.chartboost", new SdkToggles(new JSONObject().put("network", false)));
        bd webView = new bd(app);
        webView.loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
        webView.loadUrl("http://127.0.0.1/ad");
        assertNull(shadowOf(webView).getLastLoadDataWithBaseURL());
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }
}
