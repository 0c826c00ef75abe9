package com.draratix.android.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.draratix.android.sdk.ApiHelper;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.utility.OfferJSInterface;

/**
 * An MRAID ad: the page's script finds an mraid object whose calls reach MraidJSInterface. A
 * preloaded ad takes the web view that MraidPreloadManager loaded ahead.
 */
public class DraraTixMraidViewController extends DraraTixBaseWebViewController {

    public enum MraidDisplayType {
        PRELOADED_DISPLAYED,
        NON_PRELOADED_DISPLAYED
    }

    public static MraidDisplayType mraidDisplayType;

    /** The name under which the mraid object finds MraidJSInterface. */
    public static final String MRAID_JS_INTERFACE = "DraraTixMraid";

    static final String MRAID_JS = "window.mraid = window.mraid || {"
            + " getState: function () { return 'default'; },"
            + " close: function () { DraraTixMraid.close(); },"
            + " open: function (url) { DraraTixMraid.open(url); },"
            + " setOrientationProperties: function (p) { DraraTixMraid.setOrientationProperties(p.allowOrientationChange !== false, p.forceOrientation || 'none'); },"
            + " storePicture: function (url) { DraraTixMraid.storePicture(url); } };";

    DraraTixMraidViewController( Activity activity, Bundle savedInstanceState, Offer offer,
                                 ViewControllerListener viewControllerListener, ApiHelper apiHelper,
                                 DraraTixWebView webView, OfferViewerHandler offerViewerHandler,
                                 OfferJSInterface offerJSInterface, MraidJSInterface mraidJSInterface,
                                 DraraTixWebViewClient webViewClient, MraidDisplayType displayType ) {
        super( activity, savedInstanceState, offer, viewControllerListener, apiHelper,
                displayType == MraidDisplayType.PRELOADED_DISPLAYED
                        ? DependencyHolder.getInstance().getMraidPreloadManager().takeWebView() : webView,
                offerViewerHandler, offerJSInterface, webViewClient );
        this.webView.addJavascriptInterface( mraidJSInterface, MRAID_JS_INTERFACE );
        if ( displayType == MraidDisplayType.PRELOADED_DISPLAYED ) {
            onPageFinished( this.webView.getUrl() );
        }
    }

    @Override
    void onPageFinished( String url ) {
        webView.evaluateJavascript( MRAID_JS, null );
    }
}
