/*
 * Plays a local video file on a SurfaceView through a single MediaPlayer, tracking both the state
 * the player is in and the state callers asked for. A player needs both a URI and a surface, so
 * opening is tried when either arrives (setVideoUri or surfaceCreated) and returns early until
 * both exist, then prepares asynchronously. start() and seekTo() made before preparation are kept
 * in targetState and pendingSeek. They are applied in onPrepared, or in surfaceChanged when the
 * surface must first be resized to the video. Destroying the surface releases the player and drops
 * the request to play, so a later surface prepares again but waits for another start().
 */
package com.chartboost.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.chartboost.sdk.Libraries.CBLogging;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.ChartboostFilesBridge;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Video view driving a MediaPlayer. currentState is the state the player is in; targetState is
 * what was requested, so start() and seekTo() made too early are kept and applied once the player
 * is prepared and the surface matches the video size.
 */
public class VideoSurfaceView extends SurfaceView implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
		au.a {

	private String tag = "VideoSurfaceView";
	private Uri videoUri;
	/**
	 * Video size reported by the player, 0 until known; onMeasureImpl and both start checks
	 * compare against these.
	 */
	private int videoWidth;
	private int videoHeight;
	/**
	 * Surface size from the last surfaceChanged; onPreparedImpl starts playback only when it
	 * already equals the video size.
	 */
	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * Set in surfaceCreatedImpl and cleared in surfaceDestroyedImpl; openVideoImpl does nothing
	 * while it is null.
	 */
	private SurfaceHolder surfaceHolder = null;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Cached duration in ms, -1 when unknown; reset on each open so the new file is queried again.
	 */
	private int duration;
	/**
	 * isInPlaybackStateImpl treats PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as states in
	 * which the player may be driven.
	 */
	private final int STATE_ERROR = -1;
	private final int STATE_IDLE = 0;
	private final int STATE_PREPARING = 1;
	private final int STATE_PREPARED = 2;
	private final int STATE_PLAYING = 3;
	private final int STATE_PAUSED = 4;
	private final int STATE_PLAYBACK_COMPLETED = 5;
	private int currentState = STATE_IDLE;
	private int targetState = STATE_IDLE;

	/**
	 * Callers' listeners. The view registers itself on the player and forwards to these, passing
	 * the current player.
	 */
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnErrorListener errorListener;
	/**
	 * Seek in ms asked for before the player could seek; 0 means none, so an early seek to 0 is
	 * not replayed.
	 */
	private int pendingSeek;
	/**
	 * Last percent from onBufferingUpdate, reset to 0 on each open.
	 */
	private int bufferingPercent;

	private Map<String, String> headers;

	// SafeDK instrumentation: each public entry point logs the call, does
	// nothing when the SDK is disabled and otherwise times the real work.

	@Override
	public void setVideoScale(int width, int height) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->a(II)V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/as;->a(II)V");
		setDimensionsImpl(width, height);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->a(II)V");
	}

	public void setDimensionsImpl(int width, int height) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->onMeasure(II)V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// When disabled the superclass still measures, then the result is overridden so the
			// view takes no space.
			setMeasuredDimension(0, 0);
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/as;->onMeasure(II)V");
		onMeasureImpl(widthMeasureSpec, heightMeasureSpec);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->onMeasure(II)V");
	}

	/**
	 * Fits the video's aspect ratio inside the space offered: each side is the smaller of the
	 * offered size and the size the other side implies.
	 */
	protected void onMeasureImpl(int widthMeasureSpec, int heightMeasureSpec) {
		// With a default of 0, getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0
		// for UNSPECIFIED.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		int measuredHeight = height;

		// Example: offered 1080x1920, video 1280x720. Height = min(1920, round(720/1280*1080 =
		// 607.5)) = 608 and width = min(1080, round(1920*1280/720 ≈ 3413)) = 1080, giving
		// 1080x608. Before the size is known the whole offered space is used.
		if (videoWidth > 0 && videoHeight > 0) {
			measuredHeight = Math.min(height, Math.round((float) videoHeight
					/ videoWidth * width));
			width = Math.min(width, Math.round(height
					* ((float) videoWidth / videoHeight)));
		}
		setMeasuredDimension(width, measuredHeight);
	}

	private VideoSurfaceView(Context context, StartTimeStats startTimeStats) {
		super(context);
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;-><init>(Landroid/content/Context;)V");
		// initView runs only when this check passes; otherwise no holder callback is added, so the
		// surface callbacks never open a video.
		if (!DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/as;-><init>(Landroid/content/Context;)V")) {
			return;
		}
		initView();
	}

	/**
	 * Delegates to the private constructor, then ends the construction timing.
	 */
	public VideoSurfaceView(Context context) {
		this(context, StartTimeStats.getInstance());
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;-><init>(Landroid/content/Context;)V");
		StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/as;-><init>(Landroid/content/Context;)V");
	}

	private void initView() {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->f()V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/as;->f()V");
		initViewImpl();
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->f()V");
	}

	private void initViewImpl() {

		videoWidth = 0;
		videoHeight = 0;
		// This registration is what lets surfaceCreated, surfaceChanged and surfaceDestroyed open,
		// start and release the player.
		getHolder().addCallback(this);
		// PUSH_BUFFERS is the holder type a MediaPlayer needs on older platform versions; newer
		// ones ignore the call.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		currentState = STATE_IDLE;
		targetState = STATE_IDLE;
	}

	@Override
	public void setVideoUri(Uri uri) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->a(Landroid/net/Uri;)V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/as;->a(Landroid/net/Uri;)V");
		setVideoUriImpl(uri);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->a(Landroid/net/Uri;)V");
	}

	/**
	 * Opens the file with no headers.
	 */
	public void setVideoUriImpl(Uri uri) {
		setVideoUri(uri, null);
	}

	public void setVideoUri(Uri uri, Map<String, String> headers) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->a(Landroid/net/Uri;Ljava/util/Map;)V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/as;->a(Landroid/net/Uri;Ljava/util/Map;)V");
		setVideoUriImpl(uri, headers);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->a(Landroid/net/Uri;Ljava/util/Map;)V");
	}

	/**
	 * Clears any pending seek from the previous video before opening. If the surface does not
	 * exist yet, openVideo returns early and surfaceCreated opens the file later. requestLayout
	 * remeasures with the current video size.
	 */
	public void setVideoUriImpl(Uri uri, Map<String, String> headers) {
		videoUri = uri;
		this.headers = headers;
		pendingSeek = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->g()V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/as;->g()V");
		openVideoImpl();
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->g()V");
	}

	/**
	 * Both the URI and the surface are required, whichever arrives second opens the file.
	 */
	private void openVideoImpl() {
		if (videoUri == null || surfaceHolder == null) {
			return;
		}
		// we shouldn't clear the target state, because somebody might have
		// called start() previously
		Intent i = new Intent("com.android.music.musicservicecommand");
		// Broadcasts a pause command to the music playback service so other audio stops before
		// this video plays.
		safePutExtra(i, "command", "pause");
		safeSendBroadcast(getContext(), i);
		// Frees any previous player. Passing false keeps targetState, so an earlier start() still
		// starts the new video once prepared.
		release(false);
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			// Cleared before preparing so getDurationImpl asks the new player instead of returning
			// the previous file's length.
			duration = -1;
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);

			mediaPlayer.setOnBufferingUpdateListener(this);

			bufferingPercent = 0;
			// The player draws on the current surface, which is why a holder must exist before
			// opening.
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// The URI's string form is used directly as a file path.
			String path = videoUri.toString();
			FileInputStream fiss = ChartboostFilesBridge
					.fileInputStreamCtor(new File(path));
			// The stream is closed once setDataSource returns; the platform lets the caller close
			// the descriptor after that call.
			try {
				mediaPlayer.setDataSource(fiss.getFD());
			} finally {
				fiss.close();
			}
			// Preparation finishes in onPrepared. Until then isInPlaybackState is false, so start,
			// pause and seek only record requests.
			mediaPlayer.prepareAsync();
			currentState = STATE_PREPARING;
		} catch (IOException ex) {
			CBLogging.d(tag, "Unable to open content: " + videoUri, ex);
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		} catch (IllegalArgumentException ex) {
			CBLogging.d(tag, "Unable to open content: " + videoUri, ex);
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		}
	}

	public static void safeSendBroadcast(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->sendBroadcast(Landroid/content/Intent;)V");
		// A null intent is ignored instead of sent.
		if (intent == null) {
			return;
		}
		context.sendBroadcast(intent);
	}

	public static Intent safePutExtra(Intent intent, String name, String value) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
		// On a null intent an empty Intent from the bridge is returned instead of throwing;
		// otherwise putExtra's own result.
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.putExtra(name, value);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->onVideoSizeChanged(Landroid/media/MediaPlayer;II)V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost",
				"Lcom/chartboost/sdk/impl/as;->onVideoSizeChanged(Landroid/media/MediaPlayer;II)V");
		onVideoSizeChangedImpl(mp, width, height);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->onVideoSizeChanged(Landroid/media/MediaPlayer;II)V");
	}

	/**
	 * The size is read from the player rather than the arguments. setFixedSize resizes the surface
	 * to the video, so surfaceChanged can later report that size, which surfaceChangedImpl waits
	 * for. A 0 dimension leaves the surface alone.
	 */
	public void onVideoSizeChangedImpl(MediaPlayer mp, int width, int height) {
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		if (videoWidth != 0 && videoHeight != 0) {
			getHolder().setFixedSize(videoWidth, videoHeight);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->onPrepared(Landroid/media/MediaPlayer;)V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost",
				"Lcom/chartboost/sdk/impl/as;->onPrepared(Landroid/media/MediaPlayer;)V");
		onPreparedImpl(mp);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->onPrepared(Landroid/media/MediaPlayer;)V");
	}

	/**
	 * Marks the player prepared, runs the caller's listener, applies a recorded seek, then either
	 * starts now or leaves starting to surfaceChanged.
	 */
	public void onPreparedImpl(MediaPlayer mp) {
		// Set before the listener runs so start() or seekTo() called from it act on the player
		// immediately.
		currentState = STATE_PREPARED;
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();

		if (preparedListener != null) {
			preparedListener.onPrepared(mediaPlayer);
		}
		// Applied after the listener, so a seek the listener makes itself clears pendingSeek and
		// wins.
		if (pendingSeek != 0) {
			seekTo(pendingSeek);
		}

		// Example: video 1280x720 but surface still 1080x608. No start happens here; the resize to
		// 1280x720 reaches surfaceChangedImpl, which starts the video if it was requested.
		if (videoWidth != 0 && videoHeight != 0) {
			getHolder().setFixedSize(videoWidth, videoHeight);

			if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
				// The surface already has the video's size, so start here.
				if (targetState == STATE_PLAYING) {
					start();
				}
			}
		} else if (targetState == STATE_PLAYING) {
			start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->onCompletion(Landroid/media/MediaPlayer;)V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost",
				"Lcom/chartboost/sdk/impl/as;->onCompletion(Landroid/media/MediaPlayer;)V");
		onCompletionImpl(mp);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->onCompletion(Landroid/media/MediaPlayer;)V");
	}

	/**
	 * targetState is set every time, but the listener fires only when currentState was not already
	 * COMPLETED, so a repeated completion does not notify twice.
	 */
	public void onCompletionImpl(MediaPlayer mp) {
		targetState = STATE_PLAYBACK_COMPLETED;
		if (currentState != STATE_PLAYBACK_COMPLETED) {
			currentState = STATE_PLAYBACK_COMPLETED;
			if (completionListener != null) {
				completionListener.onCompletion(mediaPlayer);
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->onError(Landroid/media/MediaPlayer;II)Z");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			// When disabled, returning false lets the platform go on to call onCompletion after
			// the error.
			return false;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/as;->onError(Landroid/media/MediaPlayer;II)Z");
		boolean handled = onErrorImpl(mp, framework_err, impl_err);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->onError(Landroid/media/MediaPlayer;II)Z");
		return handled;
	}

	/**
	 * The error is always reported as handled, so the player does not call onCompletion
	 * afterwards.
	 */
	public boolean onErrorImpl(MediaPlayer mp, int framework_err, int impl_err) {
		CBLogging.a(tag, "Error: " + framework_err + "," + impl_err);
		// ERROR in both states keeps isInPlaybackState false and stops surface callbacks from
		// calling start().
		currentState = STATE_ERROR;
		targetState = STATE_ERROR;
		if (errorListener != null) {
			if (errorListener.onError(mediaPlayer, framework_err, impl_err)) {
				return true;
			}
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->onBufferingUpdate(Landroid/media/MediaPlayer;I)V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost",
				"Lcom/chartboost/sdk/impl/as;->onBufferingUpdate(Landroid/media/MediaPlayer;I)V");
		onBufferingUpdateImpl(mp, percent);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->onBufferingUpdate(Landroid/media/MediaPlayer;I)V");
	}

	public void onBufferingUpdateImpl(MediaPlayer mp, int percent) {
		bufferingPercent = percent;
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->a(Landroid/media/MediaPlayer$OnPreparedListener;)V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost",
				"Lcom/chartboost/sdk/impl/as;->a(Landroid/media/MediaPlayer$OnPreparedListener;)V");
		setOnPreparedListenerImpl(listener);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->a(Landroid/media/MediaPlayer$OnPreparedListener;)V");
	}

	/**
	 * Replaces any earlier listener; null stops forwarding. The same holds for the completion and
	 * error setters.
	 */
	public void setOnPreparedListenerImpl(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	@Override
	public void setOnCompletionListener(
			MediaPlayer.OnCompletionListener listener) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->a(Landroid/media/MediaPlayer$OnCompletionListener;)V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost",
				"Lcom/chartboost/sdk/impl/as;->a(Landroid/media/MediaPlayer$OnCompletionListener;)V");
		setOnCompletionListenerImpl(listener);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->a(Landroid/media/MediaPlayer$OnCompletionListener;)V");
	}

	public void setOnCompletionListenerImpl(
			MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->a(Landroid/media/MediaPlayer$OnErrorListener;)V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost",
				"Lcom/chartboost/sdk/impl/as;->a(Landroid/media/MediaPlayer$OnErrorListener;)V");
		setOnErrorListenerImpl(listener);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->a(Landroid/media/MediaPlayer$OnErrorListener;)V");
	}

	public void setOnErrorListenerImpl(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->surfaceChanged(Landroid/view/SurfaceHolder;III)V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost",
				"Lcom/chartboost/sdk/impl/as;->surfaceChanged(Landroid/view/SurfaceHolder;III)V");
		surfaceChangedImpl(holder, format, w, h);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->surfaceChanged(Landroid/view/SurfaceHolder;III)V");
	}

	public void surfaceChangedImpl(SurfaceHolder holder, int format, int w, int h) {
		// Stored even when nothing starts, so a later onPrepared can see the surface already
		// matches the video.
		surfaceWidth = w;
		surfaceHeight = h;
		boolean isValidState = (targetState == STATE_PLAYING);
		boolean hasValidSize = (videoWidth == w && videoHeight == h);
		// Playback starts here only when a player exists, start() was requested and the surface has
		// reached the video size.
		if (mediaPlayer != null && isValidState && hasValidSize) {
			// Example: video 1280x720, start() already called, surface now 1280x720. A recorded
			// seek is applied, then start() plays. If the player is still preparing, start() only
			// records PLAYING and onPrepared starts it.
			if (pendingSeek != 0) {
				seekTo(pendingSeek);
			}
			start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->surfaceCreated(Landroid/view/SurfaceHolder;)V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost",
				"Lcom/chartboost/sdk/impl/as;->surfaceCreated(Landroid/view/SurfaceHolder;)V");
		surfaceCreatedImpl(holder);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->surfaceCreated(Landroid/view/SurfaceHolder;)V");
	}

	/**
	 * The holder arrives here, so a URI set earlier is opened now; without a URI openVideo returns
	 * early.
	 */
	public void surfaceCreatedImpl(SurfaceHolder holder) {

		surfaceHolder = holder;
		openVideo();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->surfaceDestroyed(Landroid/view/SurfaceHolder;)V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost",
				"Lcom/chartboost/sdk/impl/as;->surfaceDestroyed(Landroid/view/SurfaceHolder;)V");
		surfaceDestroyedImpl(holder);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->surfaceDestroyed(Landroid/view/SurfaceHolder;)V");
	}

	/**
	 * The surface the player draws on is gone, so the player goes too; a new surface gets a fresh
	 * player through surfaceCreated.
	 */
	public void surfaceDestroyedImpl(SurfaceHolder holder) {

		// release(true) also clears targetState, so a new surface prepares the video again but
		// does not start it without another start().
		surfaceHolder = null;
		release(true);
	}

	private void release(boolean cleartargetstate) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->a(Z)V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/as;->a(Z)V");
		releaseImpl(cleartargetstate);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->a(Z)V");
	}

	/**
	 * Does nothing when no player exists, so repeated calls or calls before any open change no
	 * state. reset runs before release, and currentState returns to IDLE.
	 */
	private void releaseImpl(boolean cleartargetstate) {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = STATE_IDLE;
			if (cleartargetstate) {
				targetState = STATE_IDLE;
			}
		}
	}

	@Override
	public void start() {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->a()V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/as;->a()V");
		playImpl();
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->a()V");
	}

	/**
	 * Starts the player only in a playback state; otherwise only records PLAYING, and onPrepared
	 * or surfaceChanged call start() again later. From PLAYBACK_COMPLETED the player starts the
	 * file again from the beginning.
	 */
	public void playImpl() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			currentState = STATE_PLAYING;
		}
		targetState = STATE_PLAYING;
	}

	@Override
	public void pause() {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->b()V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/as;->b()V");
		pauseImpl();
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->b()V");
	}

	/**
	 * Pauses only a player that is actually playing. targetState becomes PAUSED in every case, so
	 * a player still preparing will not start by itself once prepared.
	 */
	public void pauseImpl() {
		if (isInPlaybackState()) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				currentState = STATE_PAUSED;
			}
		}
		targetState = STATE_PAUSED;
	}

	@Override
	public int getDuration() {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->c()I");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return 0;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/as;->c()I");
		int result = getDurationImpl();
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->c()I");
		return result;
	}

	/**
	 * Caches the first positive length. Example: the first call while prepared asks the player and
	 * gets 30000, and later calls return 30000 without asking. Outside a playback state it returns
	 * -1 and clears the cache.
	 */
	public int getDurationImpl() {
		if (isInPlaybackState()) {
			if (this.duration > 0) {
				return duration;
			}
			duration = mediaPlayer.getDuration();
			return duration;
		}
		duration = -1;
		return duration;
	}

	@Override
	public int getCurrentPosition() {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->d()I");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return 0;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/as;->d()I");
		int result = getCurrentPositionImpl();
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->d()I");
		return result;
	}

	/**
	 * Reports 0 while no player is ready, including during preparation and after errors.
	 */
	public int getCurrentPositionImpl() {
		if (isInPlaybackState()) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public void seekTo(int msec) {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->a(I)V");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/as;->a(I)V");
		seekToImpl(msec);
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->a(I)V");
	}

	/**
	 * Seeks now in a playback state and clears any recorded seek; otherwise stores msec for
	 * onPrepared or surfaceChanged, replacing any earlier pending value.
	 */
	public void seekToImpl(int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
			pendingSeek = 0;
		} else {
			pendingSeek = msec;
		}
	}

	@Override
	public boolean isPlaying() {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->e()Z");
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return false;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/as;->e()Z");
		boolean result = isPlayingImpl();
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->e()Z");
		return result;
	}

	public boolean isPlayingImpl() {
		// The state check runs first, so isPlaying is never called on a null or released player.
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	private boolean isInPlaybackState() {
		Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/as;->h()Z");
		// When disabled this reports false, so the Impl methods that use it never drive the
		// player.
		if (!DexBridge.isSDKEnabled("com.chartboost")) {
			return false;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/as;->h()Z");
		boolean result = isInPlaybackStateImpl();
		stats.stopMeasure("Lcom/chartboost/sdk/impl/as;->h()Z");
		return result;
	}

	private boolean isInPlaybackStateImpl() {
		// A player is needed, and ERROR, IDLE and PREPARING are excluded because in them the
		// player is not ready to be started, paused, sought or asked for its position.
		return mediaPlayer != null && currentState != STATE_ERROR
				&& currentState != STATE_IDLE && currentState != STATE_PREPARING;
	}
}
