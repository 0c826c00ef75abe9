/*
 * Builds a full-screen video player entirely in code: a RelativeLayout holding a VideoView, a
 * close button in the top-right corner and an initially hidden controller. Taps, the close button,
 * playback completion, errors and the pause/resume lifecycle are forwarded to the presenter, while
 * the view methods at the end (exit, pause, start, controller visibility, countdown) act directly
 * on the widgets. The URL travels from newInstance through the arguments bundle into onCreate and
 * is handed to the VideoView in onViewCreated. setPresenter must be called before the fragment
 * resumes, because the lifecycle callbacks use the presenter without a null check.
 */
package com.draratix.android.sdk.videoplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.draratix.android.sdk.graphics.DraraTixCloseButton;
import com.draratix.android.sdk.graphics.DraraTixVideoController;
import com.draratix.android.sdk.utility.DraraTixViewUtilities;
import com.draratix.android.sdk.utility.Utils;

/**
 * Fragment for the video player.
 */
public class VideoPlayerFragment extends Fragment implements VideoPlayerContract.b {

    /**
     * Static, so it is generated once per class load and every instance's root layout gets the
     * same id.
     */
    private static int viewId = Utils.generateViewIdCompat();

    private VideoPlayerContract.a presenter;
    private VideoView videoView;
    private DraraTixCloseButton closeButton;
    private DraraTixVideoController videoController;
    private String videoUrl;
    /**
     * Playback position in milliseconds, captured in pauseVideoPlayer; it starts at 0, so the
     * first resume plays from the beginning.
     */
    private int savedPosition;

    /**
     * The URL is stored under "URL" in the arguments bundle, which onCreate reads back; arguments
     * are kept when the system recreates the fragment.
     */
    public static VideoPlayerFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public VideoPlayerFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The controller's layout params are recomputed for the new orientation; this relies on
        // onCreateView having already created videoController.
        super.onConfigurationChanged(newConfig);

        // Re-create proper layout on rotation change.
        videoController.setLayoutParams(DraraTixVideoController.getVideoControllerLayout(getActivity()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance; the bare
        // constructor leaves them null.
        videoUrl = getArguments().getString("URL");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setId(viewId);

        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        videoView = new VideoView(getContext().getApplicationContext());
        if (videoView != null) {
            relativeLayout.addView(videoView, videoParams);
        }

        closeButton = new DraraTixCloseButton(getContext().getApplicationContext(), true);
        Utils.assertRunningOnMainThread();
        // Close button sits in the top right corner, 8dp from the edges.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, DraraTixViewUtilities.convertDpToPixel(8, getContext()),
                DraraTixViewUtilities.convertDpToPixel(8, getContext()), 0);
        if (closeButton != null) {
            relativeLayout.addView(closeButton, params);
        }

        videoController = new DraraTixVideoController(getContext().getApplicationContext(), false);
        videoController.setId(Utils.generateViewIdCompat());
        // Hidden until the user taps the root layout.
        videoController.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams videoControllerParams = DraraTixVideoController.getVideoControllerLayout(getActivity());
        if (videoController != null) {
            relativeLayout.addView(videoController, videoControllerParams);
        }

        // The tap passes the controller's current visibility to the presenter.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleVideoControllerVisibility(videoController.getVisibility());
            }
        });

        return relativeLayout;
    }

    @Override
    public void onPause() {
        // The presenter is asked to pause only while the video is playing, and this happens before
        // super.onPause.
        if (videoView.isPlaying()) {
            presenter.pauseVideo();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
      
        // If its not already playing, resume the video.
        if (videoView != null && !videoView.isPlaying()) {
            presenter.playVideo(savedPosition);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Only the completion path sets RESULT_OK; the error and close paths leave the
                // activity's default result.
                getActivity().setResult(Activity.RESULT_OK);
                presenter.finishVideo();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                presenter.finishVideo();
                return true;    // Handled here, so no error dialog pops up.
            }
        });

        // The URI is set after both listeners are registered.
        videoView.setVideoURI(Uri.parse(videoUrl));
       
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.finishVideo();
            }
        });
    }

    @Override
    public void exitVideoPlayer() {
        getActivity().finish();
    }

    @Override
    public void pauseVideoPlayer() {
        // The position is read before pausing so that a later start can seek back to it.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void startVideoPlayer(int position) {
        videoView.requestFocus();
        // Seeking before start makes playback begin at the given position rather than at the
        // stream's start.
        videoView.seekTo(position);
        videoView.start();
    }

    @Override
    public void setPresenter(@NonNull VideoPlayerContract.a presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setVideoControllerVisible() {
        videoController.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVideoControllerInvisible() {
        videoController.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateCountDownTimer() {
        // The remaining time is the duration minus the current position, so a 120000 ms video at
        // 45000 ms shows 75000 ms.
        videoController.updateDurationWidget(videoView.getDuration() - videoView.getCurrentPosition());
    }
}
