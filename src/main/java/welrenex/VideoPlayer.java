/*
 * Builds and drives an inflated video ad view. The constructor finds the video surface and control
 * widgets, wires listeners for close, mute, restart, forward, play/pause, seeking, volume, touch,
 * errors and completion, then adds the view to the given container. Outside playback commands are
 * posted to the given Handler. A shared hide task runs on a background executor: it polls the
 * playback position for three seconds, posts progress updates, then hides the controls. Button
 * icons are fetched through a queued executor and applied back on the Handler, and volume changes
 * go straight to the music stream of the system AudioManager.
 */
package welrenex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.slf4j.LoggerFactory;

public class VideoPlayer {

	/**
	 * Toggled by the mute button and read by the touch, mute and completion handlers to decide
	 * whether the volume bar is shown; starts false.
	 */
	private volatile boolean muted;
	/**
	 * Refreshes the volume and progress widgets for about three seconds and then hides the
	 * controls. It sleeps on the thread that runs it, and every caller hands it to the background
	 * executor.
	 */
	private final Runnable hideRunnable;
	private final VideoView2 videoView;
	/**
	 * Half of the stream maximum, truncated; used as the cap when the mute toggle sets the volume
	 * back up.
	 */
	private final int maxHalfVolume;
	/**
	 * Ten percent of the stream maximum, truncated and raised to at least 1; e.g. max 15 gives 1,
	 * and max 5 gives 0, which becomes 1.
	 */
	private final int minVolume;
	/**
	 * Music stream level read at construction and again each time the mute toggle turns the flag
	 * off, just before the stream is set to 0.
	 */
	private volatile int originalVolume;
	private final Handler handler;
	private final ImageButton playPauseButton;
	private final Executor uiExecutor;
	private final ViewGroup container;
	private final View rootView;
	private final PostitialImages imageLoader;
	private Callback<Void, Void> clickCallback;
	private Callback<Void, VideoPlayer> preparedListener;
	private Callback<Void, VideoPlayer> completionListener;
	private final Context context;
	private final Executor backgroundExecutor;
	private final int sizeMode;

	/**
	 * Optional hook run on each touch of the video after the controls are updated; null means no
	 * hook.
	 */
	private Callback<Void, Void> touchListener;
	
	/**
	 * Set by the static initializer before any instance exists.
	 */
	private static org.slf4j.Logger logger;

	// SafeDK instrumentation: logger creation is only measured while the SDK is enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/ec;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/ec;-><clinit>()V");
			initLogger();
			instance.stopMeasure("Liqzone/ec;-><clinit>()V");
		} else {
			initLogger();
		}
	}

	/**
	 * Called from both branches of the static initializer, so the logger is set whether or not
	 * measuring is enabled.
	 */
	static void initLogger() {
		logger = LoggerFactory.getLogger(VideoPlayer.class);
	}

	/**
	 * Fixed in the constructor; when false, every handler keeps the control bar hidden and the
	 * volume bar is never made visible.
	 */
	private final boolean showButtons;

	public VideoPlayer(
			final Context context, 
			final AdContext2 adContext,
			final Uri videoUri, 
			final Callback<Void, Void> extraCallback,
			final ViewGroup container,
			final Handler handler,
			final ExecutorService executor,
			Callback<Void, Void> clickCallback,
			final int sizeMode,
		    final boolean showButtons
			) {
		// Delegates with null prepared and completion listeners and a no-op error callback, so an
		// error only shows the toast.
		this(context, adContext, videoUri, extraCallback, container, handler, executor, clickCallback, 
				null, null,
				new Callback<Void, Void>() {
					@Override
					public Void apply(Void from) {
						return null;
					}
				}, sizeMode, showButtons);
	}

	public VideoPlayer(
			final Context context,
			final AdContext2 adContext, 
			final Uri videoUri, 
			final Callback<Void, Void> extraCallback, 
			final ViewGroup container,
			final Handler handler,
			final ExecutorService parentService,
			Callback<Void, Void> clickCallback,
			Callback<Void, VideoPlayer> preparedListener,
			Callback<Void, VideoPlayer> completionListener,
			final Callback<Void, Void> onError,
			final int sizeMode,
			final boolean showButtons
			) {
		this.completionListener = completionListener;
		this.clickCallback = clickCallback;
		this.preparedListener = preparedListener;
		this.container = container;
		this.handler = handler;
		this.context = context;
		this.sizeMode = sizeMode;
		this.showButtons = showButtons;
		
		// The icon executor is a queue over the parent service; the background executor is built
		// from the same service with a final argument of 1.
		uiExecutor = new QueuedExecutor(parentService);
		backgroundExecutor = ExecutorProxyFactory.create(parentService,
				parentService, 1);
		imageLoader = new PostitialImages(adContext);
		// The inflated layout must contain every id looked up below; findViewById returns null for
		// a missing id, and the first use of that widget then fails.
		rootView = new VideoAdInflater(adContext, context, sizeMode, parentService).inflate();
		videoView = (VideoView2) rootView.findViewById(ResourceIds.VIDEO_VIEW);
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Reports the error to the caller's callback, then shows a long toast; returning
				// false marks the error as not handled under the MediaPlayer contract.
				onError.apply(null);
				Toast.makeText(context, "ERROR WITH VIDEO", Toast.LENGTH_LONG).show();
				return false;
			}
		});
		// With no prepared listener, no prepared hook is installed.
		if (preparedListener != null) {
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer arg0) {
					preparedListener.apply(VideoPlayer.this);
				}

			});
		}

		final View controlsView = rootView.findViewById(ResourceIds.CONTROLS);
		final ImageButton closeButton = (ImageButton) rootView
				.findViewById(ResourceIds.CLOSE_BUTTON);
		final TextView timeLabel = (TextView) rootView.findViewById(ResourceIds.TIME_LABEL);
		final SeekBar progressBar = (SeekBar) rootView.findViewById(ResourceIds.PROGRESS_BAR);
		final SeekBar volumeBar = (SeekBar) rootView.findViewById(ResourceIds.VOLUME_BAR);
		// The volume bar works in percent of the stream maximum, 0 to 100, and stays hidden until
		// the flag is on and buttons are shown.
		volumeBar.setMax(100);
		volumeBar.setVisibility(View.GONE);
		muted = false;


		// A null click callback means there is no close action, so the close button is hidden.
		if (this.clickCallback == null) {
			closeButton.setVisibility(View.GONE);
		} else {
			closeButton.setOnClickListener(new View.OnClickListener() {
				// Set when the listener is built during construction and never updated, so the
				// five-second window counts from construction.
				private long lastClick = System.currentTimeMillis();

				@Override
				public void onClick(final View arg) {
					final Runnable r = new Runnable() {
						@Override
						public void run() {
							if (clickCallback != null) {
								clickCallback.apply(null);
							}
						}

					};
					final long diff = System.currentTimeMillis() - lastClick;
					// A click within five seconds of construction clears the container, adds a
					// loading view if one is created, and defers the callback to the end of the
					// window; e.g. a click at 2000 ms waits 3000 ms. Later clicks run the callback
					// at once.
					if (diff < 5000) {
						container.removeAllViews();
						final View loader = new LoadingViewFactory(context)
								.createView();
						if (loader != null) {
							container.addView(loader);
						}
						handler.postDelayed(r, 5000 - diff);
					} else {
						r.run();
					}
				}
			});
		}
		logger.debug("withButtons in vidplayer"+showButtons);
		if(showButtons){
			controlsView.setVisibility(View.VISIBLE);
		}else{
			controlsView.setVisibility(View.GONE);
		}

		// Limits come from the music stream; e.g. a max of 15 gives minVolume 1 and maxHalfVolume
		// 7.
		final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if((int)(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*.1) == 0){
			minVolume = 1;
		}else{
			minVolume = (int)(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*.1);
		}
		maxHalfVolume = (int)(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*.5);
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		logger.debug("original volume is " + originalVolume+", minVolume="+minVolume+", maxHalfVolume="+maxHalfVolume);

		hideRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					// Percent of the stream maximum; e.g. level 7 of 15 gives 46.
					final int realVolume = (int)((float)currentVolume/(float)maxVolume * 100f);
					volumeBar.setProgress(realVolume);
					final long start = System.currentTimeMillis();
					// Polls about every 50 ms for three seconds, roughly 60 rounds, and posts each
					// snapshot to the Handler so the views are updated there.
					while (System.currentTimeMillis() < start + 3000) {
						final int currentPosition = videoView.getCurrentPosition();
						final int duration = videoView.getDuration();
						// Position in ms becomes m:ss; e.g. 83500 ms gives 83 s, shown as 1:23.
						// Percent is position over duration; e.g. 30000 of 120000 gives 25.
						final int seconds = currentPosition / 1000;
						final int minutes = seconds / 60;
						final int remaining = seconds % 60;
						final int percent = (int) (((float) currentPosition / (float) duration) * 100F);
						handler.post(new Runnable() {

							@Override
							public void run() {
								progressBar.setProgress(percent);
								timeLabel.setText(String.format("%d:%02d",
										minutes, remaining));
							}

						});
						Thread.sleep(50);
					}
					// After the window, the controls and the volume bar are both hidden, even when
					// showButtons is true.
					handler.post(new Runnable() {
						@Override
						public void run() {
							controlsView.setVisibility(View.GONE);
							volumeBar.setVisibility(View.GONE);
						}

					});
				} catch (final InterruptedException e) {
					// An interrupt during the sleep ends the task before the hide step, so the
					// controls keep their current visibility.
					logger.warn("<VideoPlayer><2>, INTERRUPTED", e);
				}
			}

		};
		videoView.setVideoURI(videoUri);
		final View view = rootView;
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (view != null) {
			container.addView(view, params);
		}
		videoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// Each touch reapplies the showButtons rule, shows the volume bar only when the
				// flag is on, and starts the hide window again.
				if(showButtons){
					controlsView.setVisibility(View.VISIBLE);
				}else{
					controlsView.setVisibility(View.GONE);
				}
				logger.debug("postdelaycheck buttonsbottom.visible ");
				if (muted && showButtons) {
					logger.debug("postdelaycheck volumebar.visible ");
					volumeBar.setVisibility(View.VISIBLE);
				}

				if(hideRunnable != null){
					logger.debug("postdelaycheck execute hider runnable");
					WelreNexThreadBridge.executorExecute(backgroundExecutor, hideRunnable);
				}

				if(touchListener != null){
					touchListener.apply(null);
				}
				// Returns false so the touch event is not consumed and can reach other handlers.
				return false;
			}
		});

		final ImageButton muteButton = (ImageButton) rootView.findViewById(ResourceIds.MUTE_BUTTON);
		muteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg) {
				muted = !muted;
				
				// When the flag turns on, the sound-on icon is loaded. The stream returns to the
				// saved level if it lies in (minVolume, maxHalfVolume], otherwise to
				// maxHalfVolume; e.g. with max 15, saved 5 restores 5 and saved 12 gives 7.
				if(muted){
					WelreNexThreadBridge.executorExecute(uiExecutor, new Runnable() {
						
						@Override
						public void run() {
							try {
								// get() can throw AdSchemaException, which is logged and leaves
								// the icon unchanged; a loaded drawable is set through the
								// Handler.
								final Drawable draw = ((CachedImage)imageLoader.soundOnDemo.get()).getDrawable();
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										muteButton.setImageDrawable(draw);
									}
								});
							} catch (AdSchemaException e) {
								logger.error("<VideoPlayer><3>, couldn't load close", e);
							}
							
						}
					});
					if(originalVolume <= maxHalfVolume && originalVolume > minVolume){
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
					}else{
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC , maxHalfVolume, 0);
					}
				}else{
					WelreNexThreadBridge.executorExecute(uiExecutor, new Runnable() {
						
						@Override
						public void run() {
							try {
								final Drawable draw = ((CachedImage)imageLoader.soundDemo.get()).getDrawable();
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										muteButton.setImageDrawable(draw);
									}
								});
							} catch (AdSchemaException e) {
								logger.error("<VideoPlayer><4>, couldn't load close", e);
							}
							
						}
					});
					// Read before zeroing so the next toggle can restore it; a saved level at or
					// below minVolume is replaced by maxHalfVolume on that toggle.
					originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				}
				
				
				if(showButtons){
					controlsView.setVisibility(View.VISIBLE);
				}else{
					controlsView.setVisibility(View.GONE);
				}
				if (muted && showButtons) {
					volumeBar.setVisibility(View.VISIBLE);
				} else {
					volumeBar.setVisibility(View.GONE);
				}
				// Starts the hide window again after every toggle.
				WelreNexThreadBridge.executorExecute(backgroundExecutor, hideRunnable);
			}

		});

		final ImageButton restartButton = (ImageButton) rootView
				.findViewById(ResourceIds.RESTART_BUTTON);
		playPauseButton = (ImageButton) rootView
				.findViewById(ResourceIds.PLAY_PAUSE_BUTTON);
		final ImageButton forwardButton = (ImageButton) rootView
				.findViewById(ResourceIds.FORWARD_BUTTON);

		restartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if(hideRunnable != null){
					WelreNexThreadBridge.executorExecute(backgroundExecutor, hideRunnable);
				}
				WelreNexThreadBridge.executorExecute(uiExecutor, new Runnable() {
					
					@Override
					public void run() {
						try {
							final Drawable draw = ((CachedImage)imageLoader.pauseDemo.get()).getDrawable();
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									playPauseButton.setImageDrawable(draw);
								}
							});
						} catch (AdSchemaException e) {
							logger.error("<VideoPlayer><5>, couldn't load close", e);
						}
						
					}
				});
				// Seeks to the start and plays, whatever the previous state, after queueing the
				// pause icon.
				videoView.seekTo(0);
				videoView.start();
			}
		});

		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if(hideRunnable != null){
					WelreNexThreadBridge.executorExecute(backgroundExecutor, hideRunnable);
				}
				final boolean playing = videoView.isPlaying();
				// Skips five seconds ahead of the current position; playback is started again only
				// if it was running before the seek.
				videoView.seekTo(videoView.getCurrentPosition() + 5000);
				if(playing){
					videoView.start();
				}
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion the listener runs first, then the video rewinds to 0, the bar and
				// label reset, the controls follow showButtons and the play icon is loaded.
				if (VideoPlayer.this.completionListener != null) {
					VideoPlayer.this.completionListener
							.apply(VideoPlayer.this);
				}
				videoView.seekTo(0);
				progressBar.setProgress(0);
				timeLabel.setText("0:00");
				if(showButtons){
					controlsView.setVisibility(View.VISIBLE);
				}else{
					controlsView.setVisibility(View.GONE);
				}
				if (muted && showButtons) {
					volumeBar.setVisibility(View.VISIBLE);
				}
				WelreNexThreadBridge.executorExecute(uiExecutor, new Runnable() {
					
					@Override
					public void run() {
						try {
							final Drawable draw = ((CachedImage)imageLoader.playDemo.get()).getDrawable();
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									playPauseButton.setImageDrawable(draw);
								}
							});
						} catch (AdSchemaException e) {
							logger.error("<VideoPlayer><6>, couldn't load close", e);
						}
						
					}
				});

				// On devices whose model string is droidx, in any case, the video URI is set again
				// after completion.
				if (Build.MODEL.toLowerCase().equalsIgnoreCase("droidx")) {
					videoView.setVideoURI(videoUri);
				}
				WelreNexThreadBridge.executorExecute(backgroundExecutor, new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		});
		playPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// If playing, pause and show the play icon; otherwise start the hide window again,
				// show the pause icon and start playback.
				if (videoView.isPlaying()) {
					WelreNexThreadBridge.executorExecute(backgroundExecutor, new Runnable() {
						@Override
						public void run() {
						}
					});
					videoView.pause();
					WelreNexThreadBridge.executorExecute(uiExecutor, new Runnable() {
						
						@Override
						public void run() {
							try {
								final Drawable draw = ((CachedImage)imageLoader.playDemo.get()).getDrawable();
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										playPauseButton.setImageDrawable(draw);
									}
								});
							} catch (AdSchemaException e) {
								logger.error("<VideoPlayer><7>, couldn't load close", e);
							}
							
						}
					});
				} else {
					if(hideRunnable != null){
						WelreNexThreadBridge.executorExecute(backgroundExecutor, hideRunnable);
					}
					WelreNexThreadBridge.executorExecute(uiExecutor, new Runnable() {
						
						@Override
						public void run() {
							try {
								final Drawable draw = ((CachedImage)imageLoader.pauseDemo.get()).getDrawable();
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										playPauseButton.setImageDrawable(draw);
									}
								});
							} catch (AdSchemaException e) {
								logger.error("<VideoPlayer><8>, couldn't load close", e);
							}
							
						}
					});
					videoView.start();
				}
			}
		});

		volumeBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(final SeekBar seekBar,
							final int progress, final boolean fromUser) {
						if (fromUser) {
							// Maps the 0 to 100 bar onto the stream; e.g. progress 40 with max 15
							// gives 6. Only user drags change the volume, so setProgress from the
							// hide task does not.
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (progress / 100f)), 0);
						}

					}

					@Override
					public void onStartTrackingTouch(final SeekBar seekBar) {
						WelreNexThreadBridge.executorExecute(backgroundExecutor, new Runnable() {
							@Override
							public void run() {
							}
						});
					}

					@Override
					public void onStopTrackingTouch(final SeekBar seekBar) {
						WelreNexThreadBridge.executorExecute(backgroundExecutor, hideRunnable);
					}

				});
		progressBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(final SeekBar seekBar,
							final int progress, final boolean fromUser) {
						if (fromUser) {
							// Maps percent to ms; e.g. progress 50 on a 120000 ms video seeks to
							// 60000 and shows 1:00.
							final int newPosition = (int) ((float) videoView
									.getDuration() * (progress / 100F));
							videoView.seekTo(newPosition);
							final int seconds = newPosition / 1000;
							final int minutes = seconds / 60;
							final int remaining = seconds % 60;
							handler.post(new Runnable() {

								@Override
								public void run() {
									timeLabel.setText(String.format("%d:%02d",
											minutes, remaining));
								}

							});
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						WelreNexThreadBridge.executorExecute(backgroundExecutor, new Runnable() {
							@Override
							public void run() {
							}
						});
						// Playback pauses while the user drags the progress bar.
						videoView.pause();
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						WelreNexThreadBridge.executorExecute(uiExecutor, new Runnable() {
							
							@Override
							public void run() {
								try {
									final Drawable draw = ((CachedImage)imageLoader.pauseDemo.get()).getDrawable();
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											playPauseButton.setImageDrawable(draw);
										}
									});
								} catch (AdSchemaException e) {
									logger.error("<VideoPlayer><9>, couldn't load close", e);
								}
								
							}
						});
						// Releasing the bar always resumes playback, even if the video was paused
						// before the drag, then starts the hide window again.
						videoView.start();
						WelreNexThreadBridge.executorExecute(backgroundExecutor, hideRunnable);
					}

				});
	}

	/**
	 * Posted to the Handler so callers need not be on its thread; the hide window then starts
	 * through a second post.
	 */
	public void startPlayback() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				videoView.start();

				scheduleHide();
			}

		});
	}
	
	/**
	 * Sets the music stream to 0 directly; the flag, icon and saved level stay as they are.
	 */
	public void mute() {
		final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	}
	
	/**
	 * Posts to the Handler, which then hands the hide task to the background executor.
	 */
	public void scheduleHide(){
		if(this.hideRunnable != null){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if(hideRunnable != null){
						WelreNexThreadBridge.executorExecute(backgroundExecutor, hideRunnable);
					}
				}
			});
		}
	}

	/**
	 * Posted to the Handler like startPlayback, so the pause happens later on that thread.
	 */
	public void pause() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				videoView.pause();
			}
		});
	}
	
	/**
	 * Shows or hides the whole inflated view, video included, not only the buttons.
	 */
	public void setButtonsVisible(final boolean visible) {
		if(visible){
			rootView.setVisibility(View.VISIBLE);
		}else{
			rootView.setVisibility(View.GONE);
		}
	}

	public VideoView2 getVideoView(){
		return videoView;
	}
	
	/**
	 * Replaces any earlier hook; passing null turns the hook off.
	 */
	public void setTouchListener(Callback<Void, Void> touchListener) {
		this.touchListener = touchListener;
	}
}
