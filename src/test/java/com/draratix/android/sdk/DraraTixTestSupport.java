package com.draratix.android.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.draratix.android.sdk.activity.DependencyHolder;
import com.draratix.android.sdk.activity.DraraTixBaseWebViewController;
import com.draratix.android.sdk.api.data.OffersAvailableResponse;
import com.draratix.android.sdk.standin.DraraTixServer;
import com.draratix.android.sdk.utility.ImageCacheManager;
import com.draratix.android.sdk.utility.OfferJSInterface;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: the SDK started against the stand-in server, and waiting for its threads. */
public final class DraraTixTestSupport {
    private DraraTixTestSupport() {
    }

    /**
     * Initializes the SDK with no current offers and points it at the emptied stand-in; returns its
     * base URL. The image cache and the SDK's instance (with the user's information) are made anew.
     */
    public static String start() throws Exception {
        Field cache = ImageCacheManager.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        Field helper = DraraTixHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        String base = DraraTixServer.pointSdkHere();
        DraraTixHelper.initialize(RuntimeEnvironment.getApplication(), "dist-1", "prop-1", "user-1");
        DependencyHolder.getInstance().getDraraTixOfferHolder().setCurrentOffers(null);
        return base;
    }

    /** Makes the given answer (JSON) the current offers, as checkInventory would. */
    public static OffersAvailableResponse currentOffers(String json) {
        OffersAvailableResponse offers = new Gson().fromJson(json, OffersAvailableResponse.class);
        DependencyHolder.getInstance().getDraraTixOfferHolder().setCurrentOffers(offers);
        return offers;
    }

    /** The screen's own view (the one given to setContentView). */
    public static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The offer viewer's page. */
    public static WebView offerWebView(Activity viewer) {
        return (WebView) ((ViewGroup) content(viewer)).getChildAt(0);
    }

    /** Plays the offer page: its script's bridge (window.DraraTixOffer). */
    public static OfferJSInterface page(Activity viewer) {
        return (OfferJSInterface) shadowOf(offerWebView(viewer)).getJavascriptInterface(DraraTixBaseWebViewController.OFFER_JS_INTERFACE);
    }

    /** Runs the main looper until done holds (other threads may deliver to it), 5 s at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
