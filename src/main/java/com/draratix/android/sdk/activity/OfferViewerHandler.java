package com.draratix.android.sdk.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.draratix.android.sdk.utility.DraraTixLog;

/**
 * Brings the offer page's calls, which arrive on the script bridge's thread, to the controller of
 * the offer on screen, on the main thread.
 */
public class OfferViewerHandler extends Handler {
    public static final int MSG_OFFER_COMPLETED = 1;
    public static final int MSG_OFFER_CANCELLED = 2;
    /** obj: the URL to open outside the offer. */
    public static final int MSG_OPEN_URL = 3;
    /** arg1: the requested orientation (ActivityInfo.SCREEN_ORIENTATION_*). */
    public static final int MSG_SET_ORIENTATION = 4;
    /** obj: the URL of the picture to save. */
    public static final int MSG_STORE_PICTURE = 5;

    private DraraTixBaseViewController controller;

    OfferViewerHandler() {
        super( Looper.getMainLooper() );
    }

    void setController( DraraTixBaseViewController controller ) {
        this.controller = controller;
    }

    DraraTixBaseViewController getController() {
        return controller;
    }

    @Override
    public void handleMessage( Message msg ) {
        if ( controller == null ) {
            DraraTixLog.w( "No offer on screen for message " + msg.what );
            return;
        }
        switch ( msg.what ) {
            case MSG_OFFER_COMPLETED:
                controller.onOfferCompleted();
                break;
            case MSG_OFFER_CANCELLED:
                controller.onOfferCancelled();
                break;
            case MSG_OPEN_URL:
                controller.openUrl( ( String ) msg.obj );
                break;
            case MSG_SET_ORIENTATION:
                controller.viewControllerListener.onSetRequestedOrientation( msg.arg1 );
                break;
            case MSG_STORE_PICTURE:
                controller.storePicture( ( String ) msg.obj );
                break;
        }
    }
}
