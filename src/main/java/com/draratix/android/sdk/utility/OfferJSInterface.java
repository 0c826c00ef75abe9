package com.draratix.android.sdk.utility;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.draratix.android.sdk.activity.OfferViewerHandler;

/**
 * The offer page's calls (window.DraraTixOffer.*). They arrive on the bridge's thread and go to the
 * offer's controller through the handler.
 */
public class OfferJSInterface {
    private final Handler handler;

    public OfferJSInterface( Handler handler ) {
        this.handler = handler;
    }

    /** The user did what the offer asked. */
    @JavascriptInterface
    public void offerCompleted() {
        handler.sendEmptyMessage( OfferViewerHandler.MSG_OFFER_COMPLETED );
    }

    @JavascriptInterface
    public void offerCancelled() {
        handler.sendEmptyMessage( OfferViewerHandler.MSG_OFFER_CANCELLED );
    }
}
