package com.draratix.android.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.draratix.android.sdk.ApiHelper;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.utility.OfferJSInterface;

/**
 * A web traffic offer asks for a visit: once its page has loaded, leaving it completes the offer.
 */
public class DraraTixWebTrafficViewController extends DraraTixBaseWebViewController {
    private boolean visited;

    DraraTixWebTrafficViewController( Activity activity, Bundle savedInstanceState, Offer offer,
                                      ViewControllerListener viewControllerListener, ApiHelper apiHelper,
                                      DraraTixWebView webView, OfferViewerHandler offerViewerHandler,
                                      OfferJSInterface offerJSInterface, DraraTixWebViewClient webViewClient ) {
        super( activity, savedInstanceState, offer, viewControllerListener, apiHelper, webView, offerViewerHandler,
                offerJSInterface, webViewClient );
    }

    @Override
    void onPageFinished( String url ) {
        visited = visited || !failed;
    }

    @Override
    protected void onBackPressed() {
        if ( visited && !hasNewWindow() && !webView.canGoBack() ) {
            onOfferCompleted();
        } else {
            super.onBackPressed();
        }
    }
}
