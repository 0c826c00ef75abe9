package com.draratix.android.sdk.activity;

import android.content.Context;

import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.utility.Utils;
import com.safedk.android.internal.partials.DraraTixNetworkBridge;

/**
 * Loads the next MRAID ad's page before it is shown, so that it appears at once. Main thread.
 */
public class MraidPreloadManager {
    private DraraTixWebView webView;

    public void preload( Context context, Offer offer ) {
        Utils.assertRunningOnMainThread();
        if ( webView != null ) {
            webView.destroy();
        }
        webView = DependencyHolder.getInstance().getWebView( context );
        // A page sees only the bridges that were added before it loaded, so they go in first.
        webView.addJavascriptInterface( DependencyHolder.getInstance().getOfferJSInterface(), DraraTixBaseWebViewController.OFFER_JS_INTERFACE );
        webView.addJavascriptInterface( DependencyHolder.getInstance().getMraidJSInterface(), DraraTixMraidViewController.MRAID_JS_INTERFACE );
        DraraTixNetworkBridge.webviewLoadUrl( webView, offer.url );
    }

    /** The preloaded web view, or null when none waits. */
    public DraraTixWebView getWebView() {
        return webView;
    }

    /** Hands the preloaded web view over to the ad's screen. */
    DraraTixWebView takeWebView() {
        DraraTixWebView preloaded = webView;
        webView = null;
        return preloaded;
    }
}
