package com.draratix.android.sdk.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;

/**
 * The offer page's client: links that leave the web go to their app, a failed page ends the offer,
 * and a finished page is reported to the controller.
 */
public class DraraTixWebViewClient extends WebViewClient {
    private DraraTixBaseWebViewController controller;

    void setController( DraraTixBaseWebViewController controller ) {
        this.controller = controller;
    }

    @Override
    public boolean shouldOverrideUrlLoading( WebView view, String url ) {
        return controller.startNewActivityIfApplicable( view, url, false );
    }

    @Override
    public void onLoadResource( WebView view, String url ) {
        super.onLoadResource( view, url );
        CreativeInfoManager.onResourceLoaded( "com.draratix", url );
    }

    @Override
    public void onPageFinished( WebView view, String url ) {
        controller.onPageFinished( url );
    }

    /** Called for the main page only (the newer overload forwards those here). */
    @Override
    public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) {
        controller.onLoadError( description + " (" + errorCode + ") " + failingUrl );
    }
}
