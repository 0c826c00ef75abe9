package com.draratix.android.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.draratix.android.sdk.ApiHelper;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.utility.DraraTixErrorType;
import com.draratix.android.sdk.videoplayer.DraraTixVideoPlayerActivity;

/**
 * A video offer: the video of its VAST document plays in the video player, and the offer is
 * complete when the player reports that the video played to its end; else it is cancelled.
 */
public class DraraTixVastViewController extends DraraTixBaseViewController {
    private static final String STATE_PLAYER_STARTED = "draratix_player_started";
    private final String videoUrl;
    private boolean playerStarted;

    DraraTixVastViewController( Activity activity, Bundle savedInstanceState, Offer offer, ApiHelper apiHelper,
                                VastVideoHelper vastVideoHelper, OfferViewerHandler offerViewerHandler,
                                ViewControllerListener viewControllerListener ) {
        super( activity, savedInstanceState, offer, viewControllerListener, offerViewerHandler );
        videoUrl = vastVideoHelper.getVideoUrl( offer );
        if ( videoUrl == null ) {
            apiHelper.sendClientError( DraraTixErrorType.HYPRErrorTypeVastParseError, "No media file in " + offer, 2 );
            throw new IllegalStateException( "No video in " + offer );
        }
        playerStarted = savedInstanceState != null && savedInstanceState.getBoolean( STATE_PLAYER_STARTED );
        FrameLayout background = new FrameLayout( activity );
        background.setBackgroundColor( Color.BLACK );
        activity.setContentView( background );
    }

    /** The first resume starts the player, whose result ends the offer. */
    @Override
    protected void onResume() {
        if ( playerStarted ) {
            return;
        }
        playerStarted = true;
        activity.startActivityForResult( new Intent( activity, DraraTixVideoPlayerActivity.class )
                .putExtra( DraraTixVideoPlayerActivity.EXTRA_VIDEO_URL, videoUrl ), 0 );
    }

    @Override
    void onActivityResult( int resultCode ) {
        if ( resultCode == Activity.RESULT_OK ) {
            onOfferCompleted();
        } else {
            onOfferCancelled();
        }
    }

    @Override
    void saveInstanceState( Bundle outState ) {
        outState.putBoolean( STATE_PLAYER_STARTED, playerStarted );
    }
}
