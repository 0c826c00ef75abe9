/*
 * A SurfaceView-based video player that drives one MediaPlayer and serves as the playback control
 * for a MediaController. Opening waits for both a URI and a live surface, prepares the player
 * asynchronously, then starts it from the prepared or surface-changed callback once the caller has
 * asked to play. Two fields hold the state: currentState records what the player has reached, and
 * targetState records what callers asked for, so requests made before preparation take effect
 * later. Each public or private entry point is a thin wrapper that checks the SDK switch, times
 * its Impl method and returns a neutral default (nothing, 0 or false) when the switch is off.
 */
package welrenex;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * Displays a video on a surface and exposes it to a {@link MediaController}.
 * Every entry point is measured by SafeDK and does nothing while the SDK is
 * disabled.
 */
public class VideoView2 extends SurfaceView implements MediaController.MediaPlayerControl {
	/**
	 * Assigned by the static block.
	 */
	private static org.slf4j.Logger logger;
	/**
	 * Log tag used only for the open-failure warnings in openVideoImpl; other messages go to the
	 * static slf4j logger.
	 */
	private String TAG = "VideoView";
	/**
	 * Last audio session id read from a player; it stays cached after the player is released and
	 * stays 0 until a player exists.
	 */
	private int mAudioSession;
	/**
	 * Source set by setVideoURIImpl; openVideoImpl does nothing while it is null.
	 */
	private Uri videoUri;
	/**
	 * Passed to setDataSource; assigned only by init, which the one- and three-argument
	 * constructors call when the SDK is enabled.
	 */
	private Context context;
	
	// all possible internal states
	private static final int STATE_ERROR = -1;
	/**
	 * isInPlaybackStateImpl treats every state except ERROR, IDLE and PREPARING as one where the
	 * player may be queried or commanded.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	/**
	 * Video size reported by the player; 0 means unknown, and onMeasureImpl then falls back to the
	 * default size.
	 */
	private int videoWidth;
	private int videoHeight;
	/**
	 * Last surface size from surfaceChanged, compared with the video size to decide whether a
	 * resize callback is still pending.
	 */
	private int surfaceWidth;
	private int surfaceHeight;

	// seek position meaning that no seek is pending
	private static final int QVALUE_INVALID = 0;

	// currentState is a VideoView object's current state.
	// targetState is the state that a method caller intends to reach.
	// For instance, regardless the VideoView object's current state,
	// calling pause() intends to bring the object to a target state
	// of STATE_PAUSED.
	private int currentState = STATE_IDLE;
	private int targetState = STATE_IDLE;

	// All the stuff we need for playing and showing a video
	private SurfaceHolder surfaceHolder = null;

	/**
	 * Null whenever no source is open; released and nulled by releaseImpl and stopPlaybackImpl,
	 * and replaced by openVideoImpl.
	 */
	private MediaPlayer mediaPlayer = null;
	/**
	 * Capability flags filled in by onPrepared and returned to the controller; they keep their
	 * default false until the first prepare.
	 */
	private boolean canPause;
	private boolean canSeekBackward;
	private boolean canSeekForward;

	private int seekWhenPrepared; // recording the seek position while preparing
	/**
	 * Latest percent from the buffering listener, reset to 0 on each open.
	 */
	private int bufferPercentage;
	private MediaController mediaController;
	/**
	 * Caller callbacks forwarded from the internal listeners below; each may be null.
	 */
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnErrorListener errorListener;
	/**
	 * Cached duration in milliseconds; -1 means not known, and it is set to -1 on each open and
	 * whenever it is read outside a playback state.
	 */
	private int duration;

	static {
		// The logger is assigned in both branches; only the timing around the assignment depends
		// on the SDK switch.
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/py;-><clinit>()V");
			logger = LoggerFactory.getLogger(VideoView2.class);
			instance.stopMeasure("Liqzone/py;-><clinit>()V");
		} else {
			logger = LoggerFactory.getLogger(VideoView2.class);
		}
	}

	/**
	 * Setup runs only when the measurement start reports the SDK enabled, while stopMeasure is
	 * called either way.
	 */
	public VideoView2(Context context) {
		super(context);
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;-><init>(Landroid/content/Context;)V");
		StartTimeStats instance = StartTimeStats.getInstance();
		if (DexBridge.startMeasureIfSDKEnabled("com.WelreNex|Liqzone/py;-><init>(Landroid/content/Context;)V")) {
			init(context);
		}
		instance.stopMeasure("Liqzone/py;-><init>(Landroid/content/Context;)V");
	}

	/**
	 * Delegates to the three-argument constructor, which already runs init, then calls
	 * initVideoView again under its own measurement.
	 */
	public VideoView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
		StartTimeStats instance = StartTimeStats.getInstance();
		if (DexBridge.startMeasureIfSDKEnabled("com.WelreNex|Liqzone/py;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V")) {
			initVideoView();
		}
		instance.stopMeasure("Liqzone/py;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
	}

	/**
	 * Same guarded setup as the one-argument constructor, with the given attributes and style.
	 */
	public VideoView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
		StartTimeStats instance = StartTimeStats.getInstance();
		if (DexBridge.startMeasureIfSDKEnabled("com.WelreNex|Liqzone/py;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")) {
			init(context);
		}
		instance.stopMeasure("Liqzone/py;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
	}

	/**
	 * Surface callbacks and state are set up first; the context is stored afterwards and is needed
	 * only later, when openVideoImpl sets the data source.
	 */
	private void init(Context ctx) {
		initVideoView();
		context=ctx;
	}

	/**
	 * Reads the size from the player instead of the callback arguments; a fixed holder size makes
	 * the surface resize, which leads to surfaceChanged.
	 */
	MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();

			// A zero dimension means the size is still unknown, so the holder keeps its current
			// size.
			if (videoWidth != 0 && videoHeight != 0) {
           		getHolder().setFixedSize(videoWidth, videoHeight);                
        	}
      	}
    };

	/**
	 * Runs when prepareAsync finishes: it records the capabilities, notifies the caller, applies
	 * any pending seek and starts playback if the caller already asked to play.
	 */
	MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			// Take the state of the player as prepared.
			currentState = STATE_PREPARED;

			// Get the capabilities of the player for this stream
			Object data = null;
			// getMetadata is looked up by reflection, so any lookup or invoke failure is logged
			// and leaves data null, which then counts as all capabilities available.
			try {
				Method metadata = MediaPlayer.class.getMethod("getMetadata", boolean.class, boolean.class);
				if (metadata != null) {
					data = metadata.invoke(mp, false, false);
				}
			} catch (SecurityException e) {
				logger.error("<VideoView><3>, videoview error security exception:", e);
			} catch (NoSuchMethodException e) {
				logger.error("<VideoView><4>, videoview error no such method exception:", e);
			} catch (IllegalArgumentException e) {
				logger.error("<VideoView><5>, error:", e);
			} catch (IllegalAccessException e) {
				logger.error("<VideoView><6>, error:", e);
			} catch (InvocationTargetException e) {
				logger.error("<VideoView><7>, error:", e);
			}
			// The metadata lookups are also reflective, on the returned object's own class, using
			// the integer keys 1, 2 and 3.
			if (data != null) {
				try {
					// All three flags are set to true before the lookups, so a failure partway
					// through the lookups keeps true for the flags not yet read.
					canPause = canSeekBackward = canSeekForward = true;
					Method metadata_has = data.getClass().getMethod("has", Integer.TYPE);
					Method metadata_getBoolean = data.getClass().getMethod("getBoolean", Integer.TYPE);

					// A capability counts as available when the metadata lacks its key or reports
					// it as true; only a key that is present and false turns it off. Any failure
					// partway through leaves the remaining flags available.
					canPause = !(Boolean) metadata_has.invoke(data, 1)
							|| (Boolean) metadata_getBoolean.invoke(data, 1);
					canSeekBackward = !(Boolean) metadata_has.invoke(data, 2)
							|| (Boolean) metadata_getBoolean.invoke(data, 2);
					canSeekForward = !(Boolean) metadata_has.invoke(data, 3)
							|| (Boolean) metadata_getBoolean.invoke(data, 3);

				} catch (IllegalArgumentException e) {
					logger.error("<VideoView><8>, ERROR:", e);
				} catch (IllegalAccessException e) {
					logger.error("<VideoView><9>, ERROR:", e);
				} catch (InvocationTargetException e) {
					logger.error("<VideoView><10>, ERROR:", e);
				} catch (SecurityException e) {
					logger.error("<VideoView><11>, ERROR:", e);
				} catch (NoSuchMethodException e) {
					logger.error("<VideoView><12>, ERROR:", e);
				}
			} else {
				// With no metadata there is nothing to restrict, so pause and both seek directions
				// are reported as available.
				canPause = canSeekBackward = canSeekForward = true;
			}

			// The caller's listener receives the view's player field, not the callback argument,
			// and runs before the seek and start below.
			if (preparedListener != null) {
               preparedListener.onPrepared(mediaPlayer);
            }
			if (mediaController != null) {
               mediaController.setEnabled(true);
            }
			 // The size is read again here because no size-changed callback may have arrived yet.
			 videoWidth = mp.getVideoWidth();
			 videoHeight = mp.getVideoHeight();   

			int seekToPosition = seekWhenPrepared; // seekWhenPrepared may be
													// changed after seekTo()
													// call
			if (seekToPosition != 0) {
				// currentState is already PREPARED, so this seek reaches the player directly and
				// clears seekWhenPrepared; a stored 1 from seekTo(0) seeks to 1 ms.
				seekTo(seekToPosition);
			}
			// With a known size, starting waits for the surface to match the video, unless it
			// already does.
			if (videoWidth != 0 && videoHeight != 0) {

				// If this changes the surface size, surfaceChanged later sees the match and starts
				// playback when targetState is PLAYING.
				getHolder().setFixedSize(videoWidth, videoHeight);

				if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
					// We didn't actually change the size (it was already at the
					// size
					// we need), so we won't get a "surface changed" callback,
					// so
					// start the video here instead of in the callback.
					if (targetState == STATE_PLAYING) {
						// Example: video 640x360 and surface already 640x360, so no resize
						// callback follows and playback must start here.
						start();
						if (mediaController != null) {
							mediaController.show();
						}
					} else if (!isPlaying() && (seekToPosition != 0 || getCurrentPosition() > 0)) {
						if (mediaController != null) {
							// Show the media controls when we're paused into a
							// video and make 'em stick.
							mediaController.show(0);
						}
					}
				}
			} else {
				// We don't know the video size yet, but should start anyway.
				// The video size might be reported to us later.
				if (targetState == STATE_PLAYING) {
					// Without a size there is no surfaceChanged to wait for, so a pending play
					// request is honored right away.
					start();
				}
			}
		}
	};

	/**
	 * After completion both states are PLAYBACK_COMPLETED, which still counts as a playback state,
	 * so a later start() calls the player again.
	 */
	private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			currentState = STATE_PLAYBACK_COMPLETED;
			targetState = STATE_PLAYBACK_COMPLETED;
			if (mediaController != null) {
				mediaController.hide();
			}
			if (completionListener != null) {
				completionListener.onCompletion(mediaPlayer);
			}
		}
	};

	/**
	 * Marks both states ERROR so automatic starts stop, hides the controls and offers the error to
	 * the caller's listener first.
	 */
	private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;

			if (mediaController != null) {
				mediaController.hide();
			}
			/* If no supplied error handler took care of it, log the error. */
			if (errorListener == null || !errorListener.onError(mediaPlayer, framework_err, impl_err)){
               // The error code is logged only when the caller's listener is absent or returned
               // false, and only while the view is attached to a window.
               if (getWindowToken() != null) {
                   logger.error("ERROR:" + framework_err);
            }			   
          }			
		// Returning true reports the error as handled, so the player does not also deliver a
		// completion for it.
		return true;
    }
	};

	/**
	 * Stores the last percent for getBufferPercentageImpl; no other action is taken.
	 */
	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			bufferPercentage = percent;
		}
	};

	/**
	 * Register a callback to be invoked when the media file is loaded and ready
	 * to go.
	 * 
	 * @param l
	 *            The callback that will be run
	 */
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		// When the SDK is off the listener is never stored, so the caller gets no prepared
		// callback.
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->setOnPreparedListener(Landroid/media/MediaPlayer$OnPreparedListener;)V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex",
				"Liqzone/py;->setOnPreparedListener(Landroid/media/MediaPlayer$OnPreparedListener;)V");
		setOnPreparedListenerImpl(l);
		instance.stopMeasure("Liqzone/py;->setOnPreparedListener(Landroid/media/MediaPlayer$OnPreparedListener;)V");
	}

	/**
	 * Stores the listener without the SDK check; null is accepted and turns the callback off.
	 */
	public void setOnPreparedListenerImpl(MediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	/**
	 * Register a callback to be invoked when the end of a media file has been
	 * reached during playback.
	 * 
	 * @param l
	 *            The callback that will be run
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->setOnCompletionListener(Landroid/media/MediaPlayer$OnCompletionListener;)V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex",
				"Liqzone/py;->setOnCompletionListener(Landroid/media/MediaPlayer$OnCompletionListener;)V");
		setOnCompletionListenerImpl(l);
		instance.stopMeasure("Liqzone/py;->setOnCompletionListener(Landroid/media/MediaPlayer$OnCompletionListener;)V");
	}

	public void setOnCompletionListenerImpl(MediaPlayer.OnCompletionListener l) {
		completionListener = l;
	}

	/**
	 * Register a callback to be invoked when an error occurs during playback or
	 * setup. If no listener is specified, or if the listener returned false,
	 * the error is logged.
	 * 
	 * @param l
	 *            The callback that will be run
	 */
	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->setOnErrorListener(Landroid/media/MediaPlayer$OnErrorListener;)V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex",
				"Liqzone/py;->setOnErrorListener(Landroid/media/MediaPlayer$OnErrorListener;)V");
		setOnErrorListenerImpl(l);
		instance.stopMeasure("Liqzone/py;->setOnErrorListener(Landroid/media/MediaPlayer$OnErrorListener;)V");
	}

	public void setOnErrorListenerImpl(MediaPlayer.OnErrorListener l) {
		errorListener = l;
	}

	/**
	 * Connects surface life to player life: creating the surface opens the video, destroying it
	 * releases the player and drops any play request.
	 */
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			surfaceWidth = w;
			surfaceHeight = h;
			// Playback starts here only if the caller wants it and the new surface size equals the
			// video size, which is the resize requested by setFixedSize.
			boolean isValidState = (targetState == STATE_PLAYING);
			boolean hasValidSize = (videoWidth == w && videoHeight == h);
			if (mediaPlayer != null && isValidState && hasValidSize) {
				// A pending seek is applied first; if the player is still preparing, seekTo only
				// stores the position again.
				if (seekWhenPrepared != 0) {
					seekTo(seekWhenPrepared);
				}
				start();
			}
		}

		public void surfaceCreated(SurfaceHolder holder) {
			// The holder must be stored before openVideo, since openVideoImpl returns early while
			// it is null.
			surfaceHolder = holder;
			openVideo();
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// after we return from this we can't use the surface any more
			surfaceHolder = null;
			// The controls are hidden before the release because the player they control goes
			// away.
			if (mediaController != null) {
				mediaController.hide();
			}
			// Passing true also resets targetState to IDLE, so a recreated surface prepares the
			// video again but does not start it.
			release(true);
		}
	};

		

	/**
	 * Fits the view to the video's aspect ratio inside the default size the measure specs allow,
	 * keeping the full default size while the video size is unknown.
	 */
	protected void onMeasureImpl(int widthMeasureSpec, int heightMeasureSpec) {
      // getDefaultSize gives the video size when a spec is UNSPECIFIED and the spec size for
      // AT_MOST or EXACTLY.
      int width = getDefaultSize(videoWidth, widthMeasureSpec);
      int height = getDefaultSize(videoHeight, heightMeasureSpec);

      if (videoWidth > 0 && videoHeight > 0) {
     // Comparing cross products avoids division; example 1920x1080 video in a 1000x1000 space
     // gives 1920000 > 1080000, so height becomes 1080*1000/1920 = 562 with integer division.
     if (videoWidth * height > videoHeight * width) {
         height = videoHeight * width / videoWidth;
     } else if (videoWidth * height < videoHeight * width) {
         // Example: a 720x1280 video in 1000x1000 gives width = 720*1000/1280 = 562 and keeps
         // height 1000; equal ratios change neither.
         width = videoWidth * height / videoHeight;
     } 
    
   }
   // This must be called from onMeasure, or the View framework throws.
   setMeasuredDimension(width, height);
	}

	/**
	 * Called from init and the two-argument constructor; with the SDK off, no surface callback is
	 * registered, so the view never opens a video.
	 */
	private void initVideoView() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->c()V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->c()V");
		initVideoViewImpl();
		instance.stopMeasure("Liqzone/py;->c()V");
	}

	/**
	 * Resets the video size, registers the surface callback, requests focus and sets both states
	 * to IDLE.
	 */
	private void initVideoViewImpl() {
		videoWidth = 0;
		videoHeight = 0;
		// Without this callback there is no surfaceCreated, so the holder stays null and
		// openVideoImpl never proceeds.
		getHolder().addCallback(surfaceCallback);
		// Push-buffer surfaces are set only below API level 11; newer platforms choose the type
		// themselves.
		if(Build.VERSION.SDK_INT < 11){
		   getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Focus is needed for onKeyDown to receive media keys.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		currentState = STATE_IDLE;
		targetState = STATE_IDLE;
	}

	/**
	 * Parses the path as a URI and routes it through setVideoURI, so the SDK check and timing
	 * happen again.
	 */
	public void setVideoPath(String path) {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->setVideoPath(Ljava/lang/String;)V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->setVideoPath(Ljava/lang/String;)V");
		setVideoPathImpl(path);
		instance.stopMeasure("Liqzone/py;->setVideoPath(Ljava/lang/String;)V");
	}

	/**
	 * Uri.parse does not check that the path exists; a bad source surfaces later as an open error.
	 */
	public void setVideoPathImpl(String path) {
		setVideoURI(Uri.parse(path));
	}

	/**
	 * Sets video URI.
	 * 
	 * @param uri
	 *            the URI of the video.
	 */
	public void setVideoURI(Uri uri) {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->setVideoURI(Landroid/net/Uri;)V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->setVideoURI(Landroid/net/Uri;)V");
		setVideoURIImpl(uri);
		instance.stopMeasure("Liqzone/py;->setVideoURI(Landroid/net/Uri;)V");
	}

	/**
	 * Continues with null headers, which the Impl method ignores.
	 */
	public void setVideoURIImpl(Uri uri) {
		setVideoURI(uri, null);
	}

	/**
	 * Sets video URI using specific headers.
	 * 
	 * @param uri
	 *            the URI of the video.
	 * @param headers
	 *            unused
	 */
	public void setVideoURI(Uri uri, Map<String, String> headers) {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->a(Landroid/net/Uri;Ljava/util/Map;)V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->a(Landroid/net/Uri;Ljava/util/Map;)V");
		setVideoURIImpl(uri, headers);
		instance.stopMeasure("Liqzone/py;->a(Landroid/net/Uri;Ljava/util/Map;)V");
	}

	/**
	 * Starts loading a new source; it works before the surface exists, because surfaceCreated
	 * retries the open.
	 */
	public void setVideoURIImpl(Uri uri, Map<String, String> headers) {
		videoUri = uri;
		// A new source drops any seek stored for the old one.
		seekWhenPrepared = 0;
		// Opens at once if the surface already exists; otherwise surfaceCreated opens it later.
		openVideo();
		// The video size is not known yet, so layout is requested now and again when the player
		// reports a size.
		requestLayout();
		invalidate();
	}

	public void stopPlayback() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->a()V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->a()V");
		stopPlaybackImpl();
		instance.stopMeasure("Liqzone/py;->a()V");
	}

	/**
	 * Unlike releaseImpl this calls stop before release, and it also resets targetState, so
	 * nothing restarts until start() is called again.
	 */
	public void stopPlaybackImpl() {
      if (mediaPlayer != null) {
		 mediaPlayer.stop();
		 mediaPlayer.release();
		 mediaPlayer = null;
		 currentState = STATE_IDLE;
		 targetState = STATE_IDLE;
      }
	}

	/**
	 * Shared by setVideoURIImpl and surfaceCreated; whichever of the two runs last performs the
	 * actual open.
	 */
	private void openVideo() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->d()V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->d()V");
		openVideoImpl();
		instance.stopMeasure("Liqzone/py;->d()V");
	}

	private void openVideoImpl() {
		// Both the source and the surface are required.
		if (videoUri == null || surfaceHolder == null) {
			// not ready for playback just yet, will try again later
			return;
		}
		// Any previous player is torn down first, keeping targetState, so a play request made
		// before this open still applies.
		release(false);
		try {
			// All listeners are attached before prepareAsync so that no callback can be missed.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(internalPreparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
			// Clears the cached duration of any earlier source.
			duration = -1;
			mediaPlayer.setOnCompletionListener(internalCompletionListener);
			mediaPlayer.setOnErrorListener(internalErrorListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
			bufferPercentage = 0;
			// setDataSource may throw IOException or IllegalArgumentException; both are handled
			// below.
			mediaPlayer.setDataSource(context, videoUri);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// Returns at once; internalPreparedListener or internalErrorListener is called later.
			mediaPlayer.prepareAsync();
			// we don't set the target state here either, but preserve the
			// target state that was there before.
			currentState = STATE_PREPARING;
			// Attaches the controller now, disabled because PREPARING is not a playback state;
			// onPrepared enables it.
			attachMediaController();
		} catch (IOException ex) {
		   // The failed player stays in the field, so isInPlaybackState stays false only because
		   // of the ERROR state set next.
		   Log.w(TAG, "<1> Unable to open content: " + videoUri, ex);
		   currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			// Routes the failure through the normal error path, so the controls are hidden and the
			// caller's error listener is told with MEDIA_ERROR_UNKNOWN and 0.
			internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		} catch (IllegalArgumentException ex) {
			Log.w(TAG, "<2> Unable to open content: " + videoUri, ex);
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		}
	}

	public void setMediaController(MediaController controller) {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->setMediaController(Landroid/widget/MediaController;)V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->setMediaController(Landroid/widget/MediaController;)V");
		setMediaControllerImpl(controller);
		instance.stopMeasure("Liqzone/py;->setMediaController(Landroid/widget/MediaController;)V");
	}

	/**
	 * Works before or after a video is opened: with no player yet, attaching is done later by
	 * openVideoImpl.
	 */
	public void setMediaControllerImpl(MediaController controller) {
      // The old controller is hidden so it does not stay on screen after being replaced.
      if (mediaController != null) {
         mediaController.hide();
      }
      mediaController = controller;
		attachMediaController();
	}

	private void attachMediaController() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->e()V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->e()V");
		attachMediaControllerImpl();
		instance.stopMeasure("Liqzone/py;->e()V");
	}

	/**
	 * Needs both a player and a controller; the view itself is the controller's playback control.
	 */
	private void attachMediaControllerImpl() {
		if (mediaPlayer != null && mediaController != null) {
			mediaController.setMediaPlayer(this);
			// Anchors to the parent view when there is one so the controls lay out over the
			// container; otherwise it anchors to this view.
			View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
			mediaController.setAnchorView(anchorView);
			// Enabled only once the player is prepared; until then the controls cannot issue
			// commands.
			mediaController.setEnabled(isInPlaybackState());
		}
	}

	/*
	 * release the media player in any state
	 */
	private void release(boolean cleartargetstate) {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->a(Z)V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->a(Z)V");
		releaseImpl(cleartargetstate);
		instance.stopMeasure("Liqzone/py;->a(Z)V");
	}

	/**
	 * Unlike stopPlaybackImpl this resets rather than stops the player before releasing it; with
	 * no player it changes nothing.
	 */
	private void releaseImpl(boolean cleartargetstate) {
		if (mediaPlayer != null) {
			// reset is valid from any player state, which lets this release a player that is still
			// preparing or in error.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = STATE_IDLE;
			// openVideoImpl passes false so a pending play request survives the reopen;
			// surfaceDestroyed passes true.
			if (cleartargetstate) {
			   targetState = STATE_IDLE;
			}
		}
	}

	
	/**
	 * With the SDK off the touch still goes to the superclass, but false is returned whatever it
	 * decided.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->onTouchEvent(Landroid/view/MotionEvent;)Z");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			super.onTouchEvent(ev);
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->onTouchEvent(Landroid/view/MotionEvent;)Z");
		boolean result = onTouchEventImpl(ev);
		instance.stopMeasure("Liqzone/py;->onTouchEvent(Landroid/view/MotionEvent;)Z");
		return result;
	}

	/**
	 * Toggles the controls only during playback with a controller set; returning false leaves the
	 * event unconsumed.
	 */
	public boolean onTouchEventImpl(MotionEvent ev) {
		if (isInPlaybackState() && mediaController != null) {
			toggleMediaControlsVisiblity();
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->onTrackballEvent(Landroid/view/MotionEvent;)Z");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			super.onTrackballEvent(ev);
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->onTrackballEvent(Landroid/view/MotionEvent;)Z");
		boolean result = onTrackballEventImpl(ev);
		instance.stopMeasure("Liqzone/py;->onTrackballEvent(Landroid/view/MotionEvent;)Z");
		return result;
	}

	/**
	 * Same rule as touch: a trackball event toggles the controls in a playback state and is never
	 * consumed.
	 */
	public boolean onTrackballEventImpl(MotionEvent ev) {
		if (isInPlaybackState() && mediaController != null) {
			toggleMediaControlsVisiblity();
		}
		return false;
	}

	/**
	 * With the SDK off the key still reaches the superclass, but the method reports it as not
	 * handled.
	 */
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->onKeyDown(ILandroid/view/KeyEvent;)Z");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			super.onKeyDown(key, event);
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->onKeyDown(ILandroid/view/KeyEvent;)Z");
		boolean result = onKeyDownImpl(key, event);
		instance.stopMeasure("Liqzone/py;->onKeyDown(ILandroid/view/KeyEvent;)Z");
		return result;
	}

	/**
	 * Handles media keys during playback with a controller; other keys toggle the controls, and
	 * any key not handled ends at the superclass.
	 */
	public boolean onKeyDownImpl(int key, KeyEvent event) {
      // Back, volume, menu and call keys are excluded so they keep their usual system behavior.
      boolean isKeyCodeSupported = key != KeyEvent.KEYCODE_BACK && 
											 key != KeyEvent.KEYCODE_VOLUME_UP && 
										    key != KeyEvent.KEYCODE_VOLUME_DOWN && 
											 key !=  KeyEvent.KEYCODE_VOLUME_MUTE &&
											 key != KeyEvent.KEYCODE_MENU && 
											 key != KeyEvent.KEYCODE_CALL &&
										    key != KeyEvent.KEYCODE_ENDCALL;  
		// isInPlaybackState guarantees a non-null player for the isPlaying calls below.
		if (isInPlaybackState() && isKeyCodeSupported && mediaController != null) {
			// Example: KEYCODE_MEDIA_PLAY_PAUSE while playing pauses and shows the controls; while
			// paused it starts and hides them, and in both cases the key is consumed.
			if (key == KeyEvent.KEYCODE_HEADSETHOOK	|| key == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				if (mediaPlayer.isPlaying()) {
					pause();
					mediaController.show();
				} else {
					start();
					mediaController.hide();
				}
				return true;
			} else if (key == KeyEvent.KEYCODE_MEDIA_PLAY) {
				if (!mediaPlayer.isPlaying()) {
					start();
					mediaController.hide();
				}
				return true;
			} else if (key == KeyEvent.KEYCODE_MEDIA_STOP || key == KeyEvent.KEYCODE_MEDIA_PAUSE) {
				if (mediaPlayer.isPlaying()) {
					pause();
					mediaController.show();
				}
				return true;
			} else {
				// Any other allowed key only toggles the controls and is then still passed to the
				// superclass.
				toggleMediaControlsVisiblity();
			}
		}

		return super.onKeyDown(key, event);
	}

   /**
    * Callers must check that mediaController is non-null; the Impl method dereferences it without
    * a check.
    */
   private void toggleMediaControlsVisiblity() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->f()V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->f()V");
		toggleMediaControlsVisiblityImpl();
		instance.stopMeasure("Liqzone/py;->f()V");
   }

   private void toggleMediaControlsVisiblityImpl() {
		// Switches the controls between shown and hidden, using show() with its default timeout.
		if (mediaController.isShowing()) {
			mediaController.hide();
		} else {
			mediaController.show();
		}
   }

	@Override
	public void start() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->start()V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->start()V");
		startImpl();
		instance.stopMeasure("Liqzone/py;->start()V");
	}

	/**
	 * targetState is set even when the player is not ready, so onPrepared or surfaceChanged starts
	 * playback later.
	 */
	public void startImpl() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			currentState = STATE_PLAYING;
		}
		// Example: start() during PREPARING only records PLAYING; onPrepared then sees it and
		// calls start() again once the player is ready.
		targetState = STATE_PLAYING;
	}

	@Override
	public void pause() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->pause()V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->pause()V");
		pauseImpl();
		instance.stopMeasure("Liqzone/py;->pause()V");
	}

	/**
	 * The player is paused only when prepared and actually playing, so pausing a completed or
	 * already paused video changes only targetState.
	 */
	public void pauseImpl() {
		if (isInPlaybackState()) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				currentState = STATE_PAUSED;
			}
		}
		// Recording PAUSED stops onPrepared and surfaceChanged from starting playback
		// automatically.
		targetState = STATE_PAUSED;
	}

	@Override
	public int getDuration() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->getDuration()I");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return 0;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->getDuration()I");
		int result = getDurationImpl();
		instance.stopMeasure("Liqzone/py;->getDuration()I");
		return result;
	}

	// cache duration for faster access
	public int getDurationImpl() {
		// Only a positive cached value is reused; a non-positive player result is queried again on
		// the next call.
		if (isInPlaybackState()) {
		   if (duration > 0) {
			  return duration;
		   }
		   
		   // Example: the first call after preparing a 90-second video stores 90000, and later
		   // calls return it without asking the player.
		   duration = mediaPlayer.getDuration();
		   return duration;
		}
		
		// Outside a playback state the cache is cleared, so the next prepared source is always
		// queried.
		duration = -1;
		return duration;
	}

	@Override
	public int getCurrentPosition() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->getCurrentPosition()I");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return 0;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->getCurrentPosition()I");
		int result = getCurrentPositionImpl();
		instance.stopMeasure("Liqzone/py;->getCurrentPosition()I");
		return result;
	}

	/**
	 * Returns 0 while idle, preparing or in error, so onPrepared's position check reads 0 before
	 * playback begins.
	 */
	public int getCurrentPositionImpl() {
		if (isInPlaybackState()) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public void seekTo(int msec) {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->seekTo(I)V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->seekTo(I)V");
		seekToImpl(msec);
		instance.stopMeasure("Liqzone/py;->seekTo(I)V");
	}

	/**
	 * Seeks at once when prepared; otherwise stores the target for onPrepared or surfaceChanged.
	 */
	public void seekToImpl(int msec) {
		if (isInPlaybackState()) {
		   mediaPlayer.seekTo(msec);
			// The seek is already done, so no seek stays pending.
			seekWhenPrepared = QVALUE_INVALID;
		} else {
		   // 0 is the "no seek pending" value, so a request for position 0 is stored as 1 ms and
		   // still applied after preparing.
		   if(msec == 0) {
		      seekWhenPrepared = 1;
		   } else {
		      seekWhenPrepared = msec;
		   }
		}
	}

	@Override
	public boolean isPlaying() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->isPlaying()Z");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->isPlaying()Z");
		boolean result = isPlayingImpl();
		instance.stopMeasure("Liqzone/py;->isPlaying()Z");
		return result;
	}

	/**
	 * True only when the view is in a playback state and the player reports that it is playing.
	 */
	public boolean isPlayingImpl() {
		boolean ret;
		boolean playstate;
		// The API 9 and 10 branch below runs only when there is no player, where the result is
		// false either way.
		ret = this.isInPlaybackState();
		if (mediaPlayer != null) {
			playstate = mediaPlayer.isPlaying();
		} else if (Build.VERSION.SDK_INT == 9 || Build.VERSION.SDK_INT == 10 ) {
			playstate = false;
			ret = false;
		} else {
			playstate = false;
		}

		return ret && playstate;
	}

	@Override
	public int getBufferPercentage() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->getBufferPercentage()I");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return 0;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->getBufferPercentage()I");
		int result = getBufferPercentageImpl();
		instance.stopMeasure("Liqzone/py;->getBufferPercentage()I");
		return result;
	}

	/**
	 * Without a player the last stored percent is ignored and 0 is returned.
	 */
	public int getBufferPercentageImpl() {
		if (mediaPlayer != null) {
			return bufferPercentage;
		}
		return 0;
	}

	private boolean isInPlaybackState() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->g()Z");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->g()Z");
		boolean result = isInPlaybackStateImpl();
		instance.stopMeasure("Liqzone/py;->g()Z");
		return result;
	}

	/**
	 * A null player or an IDLE, PREPARING or ERROR state means the player must not be queried or
	 * commanded.
	 */
	private boolean isInPlaybackStateImpl() {
		return (mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING); 
   }

	@Override
	public boolean canPause() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->canPause()Z");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->canPause()Z");
		boolean result = canPauseImpl();
		instance.stopMeasure("Liqzone/py;->canPause()Z");
		return result;
	}

	/**
	 * Reports the value found by onPrepared, which may belong to a source that has since been
	 * released.
	 */
	public boolean canPauseImpl() {
      return canPause;
	}

	@Override
	public boolean canSeekBackward() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->canSeekBackward()Z");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->canSeekBackward()Z");
		boolean result = canSeekBackwardImpl();
		instance.stopMeasure("Liqzone/py;->canSeekBackward()Z");
		return result;
	}

	public boolean canSeekBackwardImpl() {

      return canSeekBackward;
	}

	@Override
	public boolean canSeekForward() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->canSeekForward()Z");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->canSeekForward()Z");
		boolean result = canSeekForwardImpl();
		instance.stopMeasure("Liqzone/py;->canSeekForward()Z");
		return result;
	}

	public boolean canSeekForwardImpl() {

      return canSeekForward;
	}

	/**
	 * With the SDK off the superclass measure still runs, then the size is forced to 0x0 so the
	 * view takes no space.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->onMeasure(II)V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension( 0, 0 );
            return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->onMeasure(II)V");
		onMeasureImpl(widthMeasureSpec, heightMeasureSpec);   
		instance.stopMeasure("Liqzone/py;->onMeasure(II)V");
	}

	@Override
	public int getAudioSessionId() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/py;->getAudioSessionId()I");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			return 0;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.WelreNex", "Liqzone/py;->getAudioSessionId()I");
		int result = getAudioSessionIdImpl();
		instance.stopMeasure("Liqzone/py;->getAudioSessionId()I");
		return result;
	}

	/**
	 * Refreshes the cached id while a player exists; after release the last known id, or 0, is
	 * returned.
	 */
	public int getAudioSessionIdImpl() {
		if (mediaPlayer != null) {
			mAudioSession = mediaPlayer.getAudioSessionId();
		}
		return mAudioSession;
	}
}
