package com.draratix.android.sdk.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.DraraTixTestSupport;
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity;
import com.draratix.android.sdk.api.data.Offer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DraraTixWebViewWithClosableNavBarTest {

    /** The offer page opens a window (window.open): its chrome client is asked for one. */
    private DraraTixWebViewWithClosableNavBar openWindow(DraraTixOfferViewerActivity viewer, WebView page) {
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, message);
        ViewGroup layout = (ViewGroup) DraraTixTestSupport.content(viewer);
        DraraTixWebViewWithClosableNavBar window = layout.findViewById(DraraTixWebViewWithClosableNavBar.DRARATIX_NEW_WINDOW_LINEAR_LAYOUT);
        assertSame(window.getWebView(), transport.getWebView());
        assertEquals(View.INVISIBLE, page.getVisibility());
        return window;
    }

    @Test
    public void newWindowOpensUnderTheBarAndCloseOrAnEmptyBackStackResumesTheOffer() throws Exception {
        String base = DraraTixTestSupport.start();
        Offer offer = new Offer();
        offer.type = "survey";
        offer.url = base + "/offer.html";
        DraraTixOfferViewerActivity viewer = Robolectric.buildActivity(DraraTixOfferViewerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DraraTixOfferViewerActivity.class)
                        .putExtra(DraraTixHelper.OFFER_EXTRA, offer)).setup().get();
        WebView page = DraraTixTestSupport.offerWebView(viewer);
        ViewGroup layout = (ViewGroup) DraraTixTestSupport.content(viewer);

        DraraTixWebViewWithClosableNavBar window = openWindow(viewer, page);
        assertEquals(DraraTixWebViewWithClosableNavBar.DRARATIX_NEW_WINDOW_NAVBAR, window.getChildAt(0).getId());
        assertSame(window.getWebView(), window.getChildAt(1));
        window.findViewById(DraraTixWebViewWithClosableNavBar.DRARATIX_NEW_WINDOW_NAVBAR_CLOSE_BUTTON).performClick();
        assertNull(window.getParent());
        assertEquals(View.VISIBLE, page.getVisibility());

        // Back goes through the window's history first, then closes it; the offer stays.
        window = openWindow(viewer, page);
        shadowOf(window.getWebView()).setCanGoBack(true);
        viewer.onBackPressed();
        assertEquals(1, shadowOf(window.getWebView()).getGoBackInvocations());
        shadowOf(window.getWebView()).setCanGoBack(false);
        viewer.onBackPressed();
        assertNull(window.getParent());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(1, layout.getChildCount());

        // A store link in the window opens the store and closes the window.
        window = openWindow(viewer, page);
        WebView store = window.getWebView();
        assertEquals(true, shadowOf(store).getWebViewClient().shouldOverrideUrlLoading(store, "market://details?id=com.example"));
        assertEquals("market://details?id=com.example", shadowOf(viewer).getNextStartedActivity().getDataString());
        assertNull(window.getParent());
        assertEquals(false, viewer.isFinishing());
    }
}
