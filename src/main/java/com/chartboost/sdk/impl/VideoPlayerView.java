/*
 * Plays a local video file onto a TextureView through MediaPlayer. It tracks the state the player
 * is in and the state the caller asked for, so calls made before the player is ready take effect
 * later. The player is built only once both a URI (from setVideoUri) and a Surface (from
 * onSurfaceTextureAvailable) exist; whichever arrives second makes openVideo prepare
 * asynchronously, and onPrepared then applies any pending seek and starts playback if start was
 * already requested. Each public or callback method is a thin wrapper that logs, returns early or
 * returns a default unless DexBridge.isSDKEnabled reports "com.chartboost" enabled, and brackets
 * the matching Impl method with StartTimeStats measurements. Destroying the surface releases the
 * player, and video size reports rescale the texture with a matrix that keeps the aspect ratio.
 */
package com.chartboost.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.chartboost.sdk.Libraries.CBLogging;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.ChartboostFilesBridge;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public class VideoPlayerView
    extends TextureView
    implements MediaPlayer.OnBufferingUpdateListener,
               MediaPlayer.OnCompletionListener,
               MediaPlayer.OnErrorListener,
               MediaPlayer.OnPreparedListener,
               MediaPlayer.OnVideoSizeChangedListener,
               TextureView.SurfaceTextureListener,
               au.a {
    private MediaPlayer.OnCompletionListener completionListener;
    /**
     * State the player is actually in: 0 with no player or after release, 1 after prepareAsync, 2
     * once prepared, 3 after start, 4 after pause, 5 after completion, and -1 after an error.
     * isInPlaybackStateImpl treats 2 through 5 as the states in which the MediaPlayer may be
     * queried or driven.
     */
    private int currentState;
    /**
     * Cached total length in milliseconds from MediaPlayer.getDuration; -1 means it must be read
     * again, and getDurationImpl resets it to -1 whenever the player is outside a playback state.
     */
    private int duration;
    private MediaPlayer.OnErrorListener errorListener;
    private Map<String, String> headers;
    private Uri videoUri;
    private MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Seek position in milliseconds requested while the player could not seek yet. onPreparedImpl
     * and onSurfaceTextureSizeChangedImpl replay it, seekToImpl clears it once a seek is really
     * issued, and a new URI resets it; 0 means nothing is pending.
     */
    private int seekWhenPrepared;
    /**
     * Surface wrapping the view's SurfaceTexture; null until onSurfaceTextureAvailable and again
     * after the texture is destroyed, and openVideoImpl does nothing while it is null.
     */
    private Surface surface;
    /**
     * State the caller last asked for, using the same numbers as currentState; it is kept even
     * when the request could not be applied yet, which is how onPreparedImpl knows to start
     * playback when it is 3.
     */
    private int targetState;
    private String tag;
    /**
     * Video size in pixels, first from file metadata in readVideoSizeImpl and later from the
     * player; a 0 in either dimension makes setVideoScaleImpl skip the transform.
     */
    private int videoHeight;
    private int videoWidth;
    /**
     * Last buffering percentage reported by the player, reset to 0 for each new player.
     */
    private int bufferPercentage;
    /**
     * Player owned by this view; each openVideoImpl resets and releases the previous one before
     * building a new one, and it is null whenever no video is open.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Delegates to the private constructor, then stops the constructor measurement that the
     * private one started through startMeasureIfSDKEnabled.
     */
    public VideoPlayerView(Context context) {
        this(context, StartTimeStats.getInstance());
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;-><init>(Landroid/content/Context;)V");
    }
    /**
     * The StartTimeStats argument is not read in the body. When startMeasureIfSDKEnabled returns
     * false the constructor returns before any setup, so no SurfaceTextureListener is registered
     * and this view never opens a video.
     */
    private VideoPlayerView(Context context, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;-><init>(Landroid/content/Context;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/at;-><init>(Landroid/content/Context;)V")) {
            return;
        }
        tag = "VideoTextureView";
        currentState = 0;
        targetState = 0;
        surface = null;
        mediaPlayer = null;
        // Remaining setup runs through the same enabled check as the other wrappers.
        initVideoView();
    }

    /**
     * Registering this view as its own SurfaceTextureListener is what later drives openVideo when
     * the texture becomes available; focus is taken so the view can receive key and touch focus.
     */
    private void initVideoViewImpl() {
        videoWidth = 0;
        videoHeight = 0;
        setSurfaceTextureListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        currentState = 0;
        targetState = 0;
    }

    /**
     * Opens the URI with no headers by going through the two-argument setVideoUri wrapper.
     */
    public void setVideoUriImpl(Uri videoUri) {
        setVideoUri(videoUri, null);
    }

    /**
     * Fits the video inside a width by height view while keeping its aspect ratio, since a
     * TextureView otherwise stretches content to fill itself. The uniform factor is the smaller of
     * the two view/video ratios, and the matrix scales each axis by fitted size over view size
     * about the view centre. Example: view 1080x1920 and video 1280x720 give min(0.84375, 2.667) =
     * 0.84375, a fitted 1080x607.5, and scales 1.0 and about 0.316 about (540, 960), leaving bands
     * above and below.
     */
    public void setVideoScaleImpl(int width, int height) {
        if ((videoWidth != 0) && (videoHeight != 0) && (width != 0) &&
            (height != 0)) {
            float scalew =
                Math.min((float) width / (float) videoWidth, (float) height /
                                                             (float) videoHeight);
            float w = (float) videoWidth * scalew;
            float h = (float) videoHeight * scalew;
            Matrix matrix = new Matrix();
            matrix.setScale(w / (float) width, h / (float) height,
                            (float) width / 2.0f, (float) height / 2.0f);

            setTransform(matrix);
        }
    }
    /**
     * Stores the new source and drops any pending seek, then tries to open it at once; if no
     * surface exists yet openVideo does nothing and onSurfaceTextureAvailable opens it later.
     * requestLayout and invalidate make the view lay out and redraw for the new source.
     */
    public void setVideoUriHeadersImpl(final Uri uri, final Map<String, String> headers) {
        videoUri = uri;
        this.headers = headers;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }
    /**
     * Builds a fresh MediaPlayer for videoUri on the current surface and starts asynchronous
     * preparation, which completes in onPrepared. Because it needs both the URI and the surface,
     * it is called from both setVideoUri and onSurfaceTextureAvailable and only the later of the
     * two does any work.
     */
    private void openVideoImpl() {
        if ((videoUri != null) && (surface != null)) {
            // Ask music players to pause before the video starts
            Intent intent = new Intent("com.android.music.musicservicecommand");
            intentPutExtra(intent, "command", "pause");
            contextSendBroadcast(getContext(), intent);

            // The old player is released with clearTargetState false, so a start requested before
            // this open is still honoured once the new player is prepared.
            releasePlayer(false);
            // Width and height come from the file metadata before the player reports them; a
            // failure is only logged and leaves the previous values.
            readVideoSize();
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnVideoSizeChangedListener(this);
                // Setting duration to -1 makes getDurationImpl ask the new player instead of
                // returning the previous clip's length.
                duration = -1;
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
                bufferPercentage = 0;

                // The URI's string form is used as a plain file path, so only local files can be
                // opened here, and the player is given the file descriptor rather than a path.
                FileInputStream dataSource = ChartboostFilesBridge.fileInputStreamCtor(new File(videoUri.toString()));

                // MediaPlayer lets the caller close the descriptor as soon as
                // setDataSource(FileDescriptor) returns, so closing in finally does not affect
                // playback and also closes the stream when setDataSource throws.
                try {
                    mediaPlayer.setDataSource(dataSource.getFD());
                } finally {
                    dataSource.close();
                }

                mediaPlayer.setSurface(surface);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                // prepareAsync returns at once; state 1 is set only after every call above has
                // succeeded.
                mediaPlayer.prepareAsync();

                currentState = 1;
            }
            catch (IOException ex) {
                CBLogging.d("VideoTextureView", "Unable to open content: " + videoUri, ex);
                currentState = -1;
                targetState = -1;
                onError(mediaPlayer, 1, 0);
            }
            catch (IllegalArgumentException ex) {
                CBLogging.d("VideoTextureView", "Unable to open content: " + videoUri, ex);
                currentState = -1;
                targetState = -1;
                onError(mediaPlayer, 1, 0);
            }
        }
    }

    /**
     * Any exception, including the NumberFormatException that parseInt throws when a metadata key
     * is missing and returns null, is caught and logged so opening continues without a size;
     * release in finally frees the retriever on both paths.
     */
    private void readVideoSizeImpl() {
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(videoUri.toString());
                String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                // Height is stored before width, so if only the width fails to parse the height
                // has already changed.
                this.videoHeight = Integer.parseInt(height);
                this.videoWidth = Integer.parseInt(width);
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (Exception e) {
            CBLogging.d("play video", "read size error", e);
        }
    }
    /**
     * Refreshes the size from the player and rescales to the view's current size; a 0x0 report,
     * which MediaPlayer sends while the size is unknown, leaves the transform as it is.
     */
    public void onVideoSizeChangedImpl(MediaPlayer mp, int width, int height) {
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        if ((videoWidth != 0) && (videoHeight != 0)) {
            setVideoScale(getWidth(), getHeight());
        }
    }

    /**
     * State 2 must be set first, because seekTo and start act only when isInPlaybackState is true;
     * otherwise the pending seek would just be stored again and start would only record the
     * target. The prepared listener receives this view's current player.
     */
    public void onPreparedImpl(MediaPlayer mp) {
        currentState = 2;
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        if (preparedListener != null) {
            preparedListener.onPrepared(mediaPlayer);
        }
        if (seekWhenPrepared != 0) {
            seekTo(seekWhenPrepared);
        }
        if (targetState == 3) {
            start();
        }
    }
    /**
     * Target 5 is recorded every time, but the completion listener is notified only on the
     * transition into 5, so a second completion callback without a new start does not report
     * again.
     */
    public void onCompletionImpl(MediaPlayer mp) {
        targetState = 5;
        if (currentState != 5) {
            currentState = 5;
            if (completionListener != null) {
                completionListener.onCompletion(mediaPlayer);
            }
        }
    }
    /**
     * Returning true tells MediaPlayer the error was handled, so it does not go on to call
     * onCompletion. Reopening on code 100 goes through openVideoImpl, which keeps targetState, so
     * playback starts again after preparation if 3 was requested. For any other code the view
     * enters state -1 and the error listener is told, but its answer does not change the result.
     * openVideoImpl also calls this directly with code 1.
     */
    public boolean onErrorImpl(MediaPlayer mp, int what, int extra) {
        CBLogging.a("VideoTextureView", "Error: " + what + "," + extra);
        // 100: media server died, so the video is opened again
        if (what == 100) {
            openVideo();
        } else {
            currentState = -1;
            targetState = -1;
            if ((errorListener != null)
                && errorListener.onError(mediaPlayer, what, extra)) {
            }
        }

        return true;
    }
    public void onBufferingUpdateImpl(MediaPlayer mp, int percent) {
        bufferPercentage = percent;
    }

    /**
     * One listener of each kind is kept; a new call replaces the previous one and null removes it.
     */
    public void setOnPreparedListenerImpl(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListenerImpl(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListenerImpl(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    /**
     * reset returns the player to idle before release frees it, and clearing the field makes every
     * isInPlaybackState check fail afterwards. Pass true to forget the requested state as well, as
     * when the surface is destroyed, and false when a new player is about to replace this one.
     * With no player nothing changes, not even the states.
     */
    private void releasePlayerImpl(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            if (clearTargetState) {
                targetState = 0;
            }
        }
    }

    /**
     * The target becomes 3 even when the player cannot start yet; that is how a start before
     * preparation, or before the surface exists, is carried out later by onPreparedImpl.
     */
    public void startImpl() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;
        }

        targetState = 3;
    }

    /**
     * Only a player that is actually playing is paused, but the target becomes 4 regardless, which
     * cancels a pending start so onPreparedImpl will not begin playback.
     */
    public void pauseImpl() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = 4;
            }
        }
        targetState = 4;
    }

    /**
     * The first positive value from the player is cached, and outside playback the result is -1
     * and the cache is cleared. Example: while preparing (state 1) it returns -1; after a 30 s
     * clip is prepared the first call asks the player and returns 30000, and later calls return
     * the cached 30000.
     */
    public int getDurationImpl() {
        int currentDuration;
        if (isInPlaybackState()) {
            if (duration > 0) {
                currentDuration = duration;
            } else {
                duration = mediaPlayer.getDuration();
                currentDuration = duration;
            }
        } else {
            duration = -1;
            currentDuration = duration;
        }
        return currentDuration;
    }

    /**
     * Returns 0 without touching the player while none exists or it is idle, preparing or in
     * error.
     */
    public int getCurrentPositionImpl() {
        int position = 0;
        if (isInPlaybackState()) {
            position = mediaPlayer.getCurrentPosition();
        }
        return position;
    }
    /**
     * A seek requested outside playback state is stored and replayed by onPreparedImpl, and a
     * later request overwrites an earlier pending one.
     */
    public void seekToImpl(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }
    /**
     * The state check runs first, so MediaPlayer.isPlaying is called only on a non-null player
     * that has been prepared.
     */
    public boolean isPlayingImpl() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }
    /**
     * Only states 2 to 5 with a non-null player count, which excludes idle, preparing and error.
     */
    private boolean isInPlaybackStateImpl() {
        return (mediaPlayer != null) && (currentState != -1) &&
               (currentState != 0) && (currentState != 1);
    }

    /**
     * Wrapping the new texture in a Surface supplies the second of the two things openVideoImpl
     * needs, so the video opens here if a URI was already set.
     */
    public void onSurfaceTextureAvailableImpl(SurfaceTexture st, int width, int height) {
        surface = new Surface(st);
        openVideo();
    }

    /**
     * The surface field is cleared before the player is released so no later openVideo can use it;
     * the player goes with its target state cleared, then the Surface wrapper is released.
     * Returning true lets TextureView release the SurfaceTexture itself.
     */
    public boolean onSurfaceTextureDestroyedImpl(SurfaceTexture surface) {
        Surface oldSurface = this.surface;
        this.surface = null;
        releasePlayer(true);
        if (oldSurface != null) {
            oldSurface.release();
        }
        return true;
    }

    /**
     * If playback was requested (target 3) and a player exists, any pending seek is applied first
     * and then start is called.
     */
    public void onSurfaceTextureSizeChangedImpl(SurfaceTexture surface, int width, int height) {
        boolean wasPlaying = targetState == 3;
        if ((mediaPlayer != null) && wasPlaying) {
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            start();
        }
    }

    /**
     * Frame updates need no work.
     */
    public void onSurfaceTextureUpdatedImpl(SurfaceTexture surface) {
    }

    /**
     * This wrapper and those below share one shape: log the call, skip the Impl when
     * DexBridge.isSDKEnabled("com.chartboost") is false, and otherwise wrap the Impl call in
     * startMeasure and stopMeasure with the same key string. When disabled, nothing is released
     * here.
     */
    private void releasePlayer(boolean clearTargetState) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->a(Z)V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->a(Z)V");
        releasePlayerImpl(clearTargetState);
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->a(Z)V");
    }

    private void initVideoView() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->f()V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->f()V");
        initVideoViewImpl();
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->f()V");
    }

    /**
     * When disabled no player is created, which also turns the reopen on code 100 in onErrorImpl
     * into nothing.
     */
    private void openVideo() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->g()V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->g()V");
        openVideoImpl();
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->g()V");
    }

    private void readVideoSize() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->h()V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->h()V");
        readVideoSizeImpl();
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->h()V");
    }

    /**
     * Value-returning wrappers fall back to a default when disabled; here false, so every caller
     * treats the player as not ready.
     */
    private boolean isInPlaybackState() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->i()Z");
        boolean inPlaybackState = false;
        if(com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->i()Z");
            inPlaybackState = isInPlaybackStateImpl();
            com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->i()Z");
        }
        return inPlaybackState;
    }

    /**
     * A null intent is dropped without sending anything.
     */
    public static void contextSendBroadcast(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->sendBroadcast(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.sendBroadcast(intent);
    }

    /**
     * Adds a string extra and returns the same intent so calls can chain; a null intent yields the
     * object from DexBridge.generateEmptyObject instead of an exception.
     */
    public static Intent intentPutExtra(Intent intent, String name, String value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    /**
     * While disabled, start is dropped entirely, so not even the target state is recorded for
     * later.
     */
    @Override
    public void start() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->a()V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->a()V");
        startImpl();
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->a()V");
    }

    @Override
    public void seekTo(int msec) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->a(I)V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->a(I)V");
        seekToImpl(msec);
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->a(I)V");
    }

    /**
     * Called from onVideoSizeChangedImpl with the view's current width and height.
     */
    @Override
    public void setVideoScale(int width, int height) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->a(II)V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->a(II)V");
        setVideoScaleImpl(width, height);
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->a(II)V");
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->a(Landroid/media/MediaPlayer$OnCompletionListener;)V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->a(Landroid/media/MediaPlayer$OnCompletionListener;)V");
        setOnCompletionListenerImpl(l);
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->a(Landroid/media/MediaPlayer$OnCompletionListener;)V");
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->a(Landroid/media/MediaPlayer$OnErrorListener;)V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->a(Landroid/media/MediaPlayer$OnErrorListener;)V");
        setOnErrorListenerImpl(l);
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->a(Landroid/media/MediaPlayer$OnErrorListener;)V");
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->a(Landroid/media/MediaPlayer$OnPreparedListener;)V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->a(Landroid/media/MediaPlayer$OnPreparedListener;)V");
        setOnPreparedListenerImpl(l);
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->a(Landroid/media/MediaPlayer$OnPreparedListener;)V");
    }

    /**
     * This path passes the enabled check and measurement twice, because setVideoUriImpl calls the
     * two-argument wrapper.
     */
    @Override
    public void setVideoUri(Uri uri) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->a(Landroid/net/Uri;)V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->a(Landroid/net/Uri;)V");
        setVideoUriImpl(uri);
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->a(Landroid/net/Uri;)V");
    }
    public void setVideoUri(Uri uri, Map<String,String> headers) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->a(Landroid/net/Uri;Ljava/util/Map;)V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->a(Landroid/net/Uri;Ljava/util/Map;)V");
        setVideoUriHeadersImpl(uri, headers);
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->a(Landroid/net/Uri;Ljava/util/Map;)V");
    }

    @Override
    public void pause() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->b()V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->b()V");
        pauseImpl();
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->b()V");
    }

    /**
     * Returns 0 when disabled, whereas the Impl returns -1 for a player that is not ready, so
     * callers can see either value.
     */
    @Override
    public int getDuration() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->c()I");
        int currentDuration = 0;
        if(com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->c()I");
            currentDuration = getDurationImpl();
            com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->c()I");
        }
        return currentDuration;
    }

    @Override
    public int getCurrentPosition() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->d()I");
        int position = 0;
        if(com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->d()I");
            position = getCurrentPositionImpl();
            com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->d()I");
        }
        return position;
    }

    @Override
    public boolean isPlaying() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->e()Z");
        boolean playing = false;
        if(com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->e()Z");
            playing = isPlayingImpl();
            com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->e()Z");
        }
        return playing;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->onBufferingUpdate(Landroid/media/MediaPlayer;I)V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->onBufferingUpdate(Landroid/media/MediaPlayer;I)V");
        onBufferingUpdateImpl(mp, percent);
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->onBufferingUpdate(Landroid/media/MediaPlayer;I)V");
    }

    /**
     * While disabled a completion is ignored: currentState keeps its value and no listener is
     * notified.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->onCompletion(Landroid/media/MediaPlayer;)V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->onCompletion(Landroid/media/MediaPlayer;)V");
        onCompletionImpl(mp);
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->onCompletion(Landroid/media/MediaPlayer;)V");
    }

    /**
     * While disabled this returns false, which under MediaPlayer's rules lets the player go on to
     * call onCompletion, itself ignored while disabled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->onError(Landroid/media/MediaPlayer;II)Z");
        boolean handled = false;
        if(com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->onError(Landroid/media/MediaPlayer;II)Z");
            handled = onErrorImpl(mp, framework_err, impl_err);
            com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->onError(Landroid/media/MediaPlayer;II)Z");
        }
        return handled;
    }
    /**
     * A disabled view measures as 0x0 so it takes no space in its layout; otherwise normal
     * TextureView measurement applies.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->onPrepared(Landroid/media/MediaPlayer;)V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->onPrepared(Landroid/media/MediaPlayer;)V");
        onPreparedImpl(mp);
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->onPrepared(Landroid/media/MediaPlayer;)V");
    }

    /**
     * If disabled when the texture arrives, surface stays null, so a later setVideoUri cannot open
     * a video until a new texture is delivered.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->onSurfaceTextureAvailable(Landroid/graphics/SurfaceTexture;II)V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->onSurfaceTextureAvailable(Landroid/graphics/SurfaceTexture;II)V");
        onSurfaceTextureAvailableImpl(st, width, height);
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->onSurfaceTextureAvailable(Landroid/graphics/SurfaceTexture;II)V");
    }

    /**
     * Returns false when disabled, which leaves releasing the SurfaceTexture to the caller and
     * keeps the player and Surface as they are.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->onSurfaceTextureDestroyed(Landroid/graphics/SurfaceTexture;)Z");
        boolean release = false;
        if(com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->onSurfaceTextureDestroyed(Landroid/graphics/SurfaceTexture;)Z");
            release = onSurfaceTextureDestroyedImpl(surface);
            com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->onSurfaceTextureDestroyed(Landroid/graphics/SurfaceTexture;)Z");
        }
        return release;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->onSurfaceTextureSizeChanged(Landroid/graphics/SurfaceTexture;II)V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->onSurfaceTextureSizeChanged(Landroid/graphics/SurfaceTexture;II)V");
        onSurfaceTextureSizeChangedImpl(surface, width, height);
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->onSurfaceTextureSizeChanged(Landroid/graphics/SurfaceTexture;II)V");
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->onSurfaceTextureUpdated(Landroid/graphics/SurfaceTexture;)V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->onSurfaceTextureUpdated(Landroid/graphics/SurfaceTexture;)V");
        onSurfaceTextureUpdatedImpl(surface);
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->onSurfaceTextureUpdated(Landroid/graphics/SurfaceTexture;)V");
    }

    /**
     * While disabled no rescale happens and the current transform is kept.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/at;->onVideoSizeChanged(Landroid/media/MediaPlayer;II)V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/at;->onVideoSizeChanged(Landroid/media/MediaPlayer;II)V");
        onVideoSizeChangedImpl(mp, width, height);
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/at;->onVideoSizeChanged(Landroid/media/MediaPlayer;II)V");
    }
}
