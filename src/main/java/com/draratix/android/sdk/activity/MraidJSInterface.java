package com.draratix.android.sdk.activity;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * The MRAID calls of an ad's script. They arrive on the bridge's thread and go to the offer's
 * controller through the handler: close completes the ad.
 */
public class MraidJSInterface {
    private final Handler handler;

    public MraidJSInterface( Handler handler ) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void close() {
        handler.sendEmptyMessage( OfferViewerHandler.MSG_OFFER_COMPLETED );
    }

    @JavascriptInterface
    public void open( String url ) {
        handler.obtainMessage( OfferViewerHandler.MSG_OPEN_URL, url ).sendToTarget();
    }

    /**
     * @param forceOrientation "portrait", "landscape" or "none"; with "none", a ban on changes
     *                         locks the current orientation
     */
    @JavascriptInterface
    public void setOrientationProperties( boolean allowOrientationChange, String forceOrientation ) {
        int orientation = allowOrientationChange ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_LOCKED;
        if ( "portrait".equals( forceOrientation ) ) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if ( "landscape".equals( forceOrientation ) ) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        handler.obtainMessage( OfferViewerHandler.MSG_SET_ORIENTATION, orientation, 0 ).sendToTarget();
    }

    @JavascriptInterface
    public void storePicture( String url ) {
        handler.obtainMessage( OfferViewerHandler.MSG_STORE_PICTURE, url ).sendToTarget();
    }
}
