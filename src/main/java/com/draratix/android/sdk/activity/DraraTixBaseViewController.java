package com.draratix.android.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.utility.DraraTixLog;
import com.draratix.android.sdk.utility.DraraTixViewUtilities;
import com.draratix.android.sdk.utility.HttpRequest;
import com.draratix.android.sdk.utility.Utils;
import com.safedk.android.internal.partials.DraraTixFilesBridge;
import com.safedk.android.internal.partials.DraraTixThreadBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.hyprmx.Response;

/**
 * Runs one offer inside DraraTixOfferViewerActivity, which forwards its lifecycle, back, layout and
 * permission events here. The offer ends with a result for the host: completed or cancelled.
 */
public abstract class DraraTixBaseViewController {

    public interface ViewControllerListener {
        void onSetRequestedOrientation( int requestedOrientation );
    }

    protected final Activity activity;
    protected final Offer offer;
    final ViewControllerListener viewControllerListener;
    private final OfferViewerHandler offerViewerHandler;
    private String pendingPictureUrl;

    DraraTixBaseViewController( Activity activity, Bundle savedInstanceState, Offer offer,
                                ViewControllerListener viewControllerListener, OfferViewerHandler offerViewerHandler ) {
        this.activity = activity;
        this.offer = offer;
        this.viewControllerListener = viewControllerListener;
        this.offerViewerHandler = offerViewerHandler;
        offerViewerHandler.setController( this );
    }

    void initializeReceiver() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
        if ( offerViewerHandler.getController() == this ) {
            offerViewerHandler.setController( null );
        }
    }

    /** Back leaves the offer. */
    protected void onBackPressed() {
        onOfferCancelled();
    }

    void saveInstanceState( Bundle outState ) {
    }

    /** The result of a screen that the controller started for a result. */
    void onActivityResult( int resultCode ) {
    }

    void updateLayout() {
    }

    void onOfferCompleted() {
        finishWithResult( DraraTixHelper.RESULT_OFFER_COMPLETED );
    }

    void onOfferCancelled() {
        finishWithResult( DraraTixHelper.RESULT_CANCELLED );
    }

    /** The result goes back with the viewer's intent, which carries the offer. */
    protected final void finishWithResult( int resultCode ) {
        DraraTixLog.d( "Offer " + offer + " ends with result " + resultCode );
        activity.setResult( resultCode, activity.getIntent() );
        activity.finish();
    }

    /** Opens the URL outside the offer: in the browser, the store or whichever app takes it. */
    void openUrl( String url ) {
        try {
            activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( url ) ) );
        } catch ( ActivityNotFoundException e ) {
            DraraTixLog.w( "No app opens " + url );
        }
    }

    /** Only web offers open new windows. */
    public void removeNewClosableWebViewAndResumeOffer( boolean resumeOffer ) {
    }

    /**
     * A link that leaves the web (market:, tel:, ...) opens its app instead of loading; from a new
     * window, that window then closes.
     *
     * @return true when the web view must not load the URL
     */
    public boolean startNewActivityIfApplicable( WebView view, String url, boolean fromNewWindow ) {
        String scheme = Uri.parse( url ).getScheme();
        if ( scheme == null || scheme.matches( "(?i)https?|about|data|javascript|file" ) ) {
            return false;
        }
        openUrl( url );
        if ( fromNewWindow ) {
            removeNewClosableWebViewAndResumeOffer( true );
        }
        return true;
    }

    /** With no network the offer can't go on: say so and leave it. */
    protected void handleNoConnection( Activity activity ) {
        DraraTixViewUtilities.showProblemToast( activity, "No internet connection. The offer was closed." );
        onOfferCancelled();
    }

    /** Saves a picture of the offer into the Pictures folder, after asking for storage access. */
    void storePicture( String url ) {
        if ( activity.checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED ) {
            savePicture( url );
        } else {
            pendingPictureUrl = url;
            activity.requestPermissions( new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    DraraTixOfferViewerActivity.PERMISSIONS_REQUEST_EXTERNAL_STORAGE );
        }
    }

    void onStoragePermissionGranted() {
        if ( pendingPictureUrl != null ) {
            savePicture( pendingPictureUrl );
            pendingPictureUrl = null;
        }
    }

    void onStoragePermissionDenied() {
        pendingPictureUrl = null;
        DraraTixViewUtilities.showProblemToast( activity, "The picture was not saved." );
    }

    private void savePicture( final String url ) {
        Utils.assertRunningOnMainThread();
        final File file = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ),
                Utils.toCacheFileName( url ) + ".png" );
        DraraTixThreadBridge.executorExecute( AsyncTask.THREAD_POOL_EXECUTOR, new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = HttpRequest.createGet( url ).execute();
                    if ( !response.isSuccessful() ) {
                        response.close();
                        throw new IOException( "Unexpected response: " + response );
                    }
                    file.getParentFile().mkdirs();
                    try ( FileOutputStream out = DraraTixFilesBridge.fileOutputStreamCtor( file ) ) {
                        out.write( response.body().bytes() );
                    }
                    DraraTixLog.d( "Picture saved to " + file );
                } catch ( IOException e ) {
                    DraraTixLog.e( "Picture not saved: " + url, e );
                }
            }
        } );
    }
}
