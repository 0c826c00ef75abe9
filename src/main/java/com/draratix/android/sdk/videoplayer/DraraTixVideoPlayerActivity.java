package com.draratix.android.sdk.videoplayer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Plays the video at EXTRA_VIDEO_URL in a VideoPlayerFragment, full screen, until it completes,
 * fails or is closed; only a video played to its end gives RESULT_OK.
 */
public class DraraTixVideoPlayerActivity extends FragmentActivity {
    public static final String EXTRA_VIDEO_URL = "draratix_video_url";
    private static final String FRAGMENT_TAG = "draratix_video_player";

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        Logger.d( "DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/videoplayer/DraraTixVideoPlayerActivity;->onCreate(Landroid/os/Bundle;)V" );
        super.onCreate( savedInstanceState );
        if ( !DexBridge.isSDKEnabled( "com.draratix" ) ) {
            finish();
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN );
        VideoPlayerFragment fragment = ( VideoPlayerFragment ) getSupportFragmentManager().findFragmentByTag( FRAGMENT_TAG );
        if ( fragment == null ) {
            fragment = VideoPlayerFragment.newInstance( getIntent().getStringExtra( EXTRA_VIDEO_URL ) );
            getSupportFragmentManager().beginTransaction().add( android.R.id.content, fragment, FRAGMENT_TAG ).commit();
        }
        // The fragment calls its presenter from its first resume on, so it gets one before that.
        new VideoPlayerPresenter( fragment );
    }
}
