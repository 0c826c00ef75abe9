/*
 * Builds and plays a VAST ad inside a RelativeLayout handed to an AdPresenter. The constructor
 * cleans the VAST body according to property flags, parses it, and keeps either a video URL or
 * audio and image URLs. onEvent then creates the container and takes either the cache-and-play
 * video path or the audio-with-image path. Both paths post their playback work to mainQueue, whose
 * run() is called from onAdShown; polling runnables then wait up to 30 seconds for playback, start
 * a PlaybackTracker and, once playback completes, swap in a companion WebView. startPlayback also
 * hides the close button until a position or percent threshold is passed, and taps send tracking
 * pings before opening a click-through URL 100 ms later.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexCameraBridge;
import com.safedk.android.internal.partials.WelreNexNetworkBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.LoggerFactory;

/**
 * Ad controller for VAST ads.
 *
 */
public class VastVideoController extends AbstractAdProperties {
	
	/**
	 * Set by VideoClickHandler on the first handled tap and never cleared, so later taps on the
	 * video send no tracking and open nothing; every VideoClickHandler of this controller shares
	 * it.
	 */
	private boolean videoClicked = false;
	/**
	 * Set at the start of playVideo. cacheAndPlay reads it together with mainQueue.isReleased() to
	 * decide whether the downloaded file is still played.
	 */
	private boolean playbackStarted = false;
	/**
	 * The cached download, written by cacheAndPlay on the callbackExecutor thread. It stays null
	 * until the download returns, which the STREAM_BEFORE_LOAD check relies on; onClosed and
	 * finalize both delete it.
	 */
	private File videoFile;
	/** The audio ad's player until its playback is over and it is released. */
	private MediaPlayer audioPlayer;

	static org.slf4j.Logger logger;
	
	/**
	 * Shared by every instance, and used only as the video path's PlaybackTracker executor; the
	 * audio path's tracker gets callbackExecutor instead.
	 */
	private static ExecutorService executor;

	// The static fields are initialised either way; only while the SDK is enabled is it measured.
	static {
		// logger and executor are assigned whether or not the SDK is enabled, since every method
		// below that logs or uses executor relies on them.
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/cw;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			// startMeasure and stopMeasure bracket the initialisation under the same key string;
			// the else branch runs the same initialisation untimed.
			instance.startMeasure("com.WelreNex", "Liqzone/cw;-><clinit>()V");
			safedkStaticInit();
			instance.stopMeasure("Liqzone/cw;-><clinit>()V");
		} else {
			safedkStaticInit();
		}
	}

	/**
	 * Called from the static initializer in both of its branches, so logger and executor are set
	 * before any instance exists.
	 */
	static void safedkStaticInit() {
		logger = LoggerFactory.getLogger(VastVideoController.class);
		executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Runs the blocking work of both paths off the main thread: the download in cacheAndPlay and
	 * the audio preparation in loadMedia. It is also handed to the audio path's PlaybackTracker.
	 */
	final Executor callbackExecutor;
	/**
	 * The executor exactly as passed in, handed to VideoPlayer and used for the start-URL pings in
	 * trackImpression.
	 */
	private final ExecutorService workerExecutor;

	/**
	 * Built from the properties map and supplies the click and impression URLs, which are kept
	 * apart from the VAST config's own start, skip and error URLs.
	 */
	TrackingUrls trackingUrls;
	/**
	 * The context of the application that this is instantiated in.
	 */
	final Context context;
	private final AdViewListener environment;

	/**
	 * The VAST parser used to parse the VAST xml.
	 */
	final VastAdParser vastParser;
	/**
	 * The VAST config fetched from the xml passed in when creating this controller.
	 */
	final AdConfig vastConfig;
	/**
	 * The url of the video that is cached and played.
	 */
	private String vastUrl;
	/**
	 * Supplies the executor that re-runs the playback polling loops once tracking has started, and
	 * is passed on to the ad container and to VideoPlayer.
	 */
	final AdContext2 adContext;
	/**
	 * The audio URL, set only when the VAST has no video URL; loadMedia refuses to run without it.
	 */
	String mediaUrl;
	/**
	 * The image shown while the audio plays. When it is null, loadMedia falls back to the
	 * companion's resource URL.
	 */
	String fallbackUrl;
	/**
	 * Runs numerous things on the main thread.
	 */
	MainThreadRunner mainQueue;
	/**
	 * A second QueuedExecutor over the same exec, separate from callbackExecutor, that backs both
	 * MainThreadRunners.
	 */
	private final QueuedExecutor taskExecutor;
	private MainThreadRunner secondaryQueue;

	/**
	 * Creates a new instance
	 *
	 * @param context     the context to associate the VastVideoController with
	 * @param properties  the properties associated with this AdNetwork
	 * @throws AdException if the VAST body is missing or cannot be used
	 */
	public VastVideoController(Context context, AdContext2 adContext, Map<String, String> properties, AdViewListener environment, ExecutorService exec) throws AdException {
		// The superclass keeps the map that getProperties() reads for every flag used in this
		// class.
		super(properties);
		// callbackExecutor and taskExecutor are two separate QueuedExecutor instances wrapping the
		// one exec passed in.
		callbackExecutor = new QueuedExecutor(new SingleThreadExecutorWrapper(exec));
		workerExecutor = exec;
		taskExecutor = new QueuedExecutor(new SingleThreadExecutorWrapper(exec));
		mainQueue = new MainThreadRunner(taskExecutor);
		secondaryQueue = new MainThreadRunner(taskExecutor);
		this.adContext = adContext;
		this.context = context;
		this.environment = environment;
		this.trackingUrls = new TrackingUrls(properties);
		// VAST_BODY is required. A null, empty or whitespace-only body throws before any parsing
		// or cleanup is done.
		String vastContent = (String) getProperties().get("VAST_BODY");
		if(vastContent == null || vastContent.trim().isEmpty()){
			logger.debug("Empty vast body");
			throw new AdException("ERROR getting vast body");
		}
		// The body is logged in two halves split at length / 2. For example, a 9-character body
		// logs characters 0 to 3, then characters 4 to 8.
		int length = vastContent.length()/2;
		logger.debug("vast body: " + vastContent.substring(0, length));
		logger.debug(vastContent.substring(length, vastContent.length()));

		// The cleanup flags must equal "true" exactly and apply in a fixed order: trim, then turn
		// each literal backslash-n pair into a real newline, then delete every remaining
		// backslash. Removing backslashes first would leave those pairs as a plain "n".
		if("true".equals(getProperties().get("TRIM_BODY"))){
			vastContent = vastContent.trim();
		}

		if("true".equals(getProperties().get("REPLACE_NEWLINES"))){
			vastContent = vastContent.replaceAll("\\\\n", "\n");
		}

		if("true".equals(getProperties().get("REMOVE_FORWARDSLASHES"))){
			vastContent = vastContent.replaceAll("\\\\", "");
		}
		// The length is recomputed because the cleanup steps above may have shortened the body.
		length = vastContent.length()/2;
		logger.debug("vast body2: " + vastContent.substring(0, length));
		logger.debug(vastContent.substring(length, vastContent.length()));


		// The parser gets the same properties map as the controller.
		this.vastParser = new VastAdParser(this.context, this.getProperties());

		// A null result from parse is the only failure checked here, and it becomes an
		// AdException.
		this.vastConfig = this.vastParser.parse(vastContent);
		if (this.vastConfig == null) {
			logger.debug("Couldn't extract configuration");
			throw new AdException("ERROR parsing vast ad");
		}


		// A non-null video URL is kept as vastUrl and takes the cache-and-play path in onEvent.
		// Otherwise the audio or image URL is used, and at least one must be present. Only one of
		// the two paths is ever set up.
		String vastUrl = vastConfig.getVideoUrl();
		if (vastUrl == null) {
			mediaUrl = vastConfig.getAudioUrl();
			fallbackUrl = vastConfig.getImageUrl();
			if (mediaUrl == null && fallbackUrl == null) {
				logger.debug("Vast url was null");
				throw new AdException("Failed to get ad URL");
			}
		} else {
			logger.debug("extracted URL" + vastUrl);
			// The local variable shadows the field, so the assignment has to go through this.
			this.vastUrl = vastUrl;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// The cached file is deleted when the controller is collected, as well as in onClosed.
		VideoCache.deleteRecursive(videoFile);
		super.finalize();
	}

	@Override
	public void onEvent(final AdPresenter listener) throws AdException {
		final RelativeLayout layout = new RelativeLayout(this.context);
		listener.onCreated(new AdViewContainer(adContext, layout), new AdStateListener() {
			@Override
			public void onShown() {
				// Once the ad is shown, the container is stretched to fill its parent.
				WebViewAd.matchParent(layout);
			}

			@Override
			public void onClosed() {
				// Closing runs in a fixed order: skip tracking, stop the video or audio, report
				// the end with true, and only then delete the cached file.
				TrackingUtil.sendTracking(new NetworkAvailabilityCheck(
										  context), 
										  vastConfig.getSkipUrls());
				// The video view is looked up by id because VideoPlayer adds it inside layout. On
				// the audio path the lookup finds nothing and the null check skips it.
				VideoView2 videoView = (VideoView2) layout
						.findViewById(ResourceIds.VIDEO_VIEW_ID);
				if (videoView != null) {
					videoView.stopPlayback();
				}
				// The audio stops too; its playback loop then releases the player.
				if (audioPlayer != null) {
					audioPlayer.stop();
				}
				listener.onVideoEnded(true);

				VideoCache.deleteRecursive(videoFile);
			}
		});
		if (vastUrl != null) {
			cacheAndPlay(listener, layout);
		} else if (mediaUrl != null || fallbackUrl != null) {
			loadMedia(listener, layout);
		} else {
			throw new AdException("Invalid ad type");
		}
	}
	
	/**
	 * Prepares the audio and fetches the image on callbackExecutor, builds the views on the main
	 * thread, and queues the playback loop on mainQueue.
	 */
	private void loadMedia(final AdPresenter listener, final RelativeLayout layout) throws AdException{
		// The audio URL is required here. A config with only an image URL passes the constructor
		// but is rejected at this point.
		if (mediaUrl == null) {
			throw new AdException("failed");
		}
		WelreNexThreadBridge.executorExecute(callbackExecutor, new Runnable() {
			@Override
			public void run() {
				try {
					String audioUrl = mediaUrl;
					final MediaPlayer player = new MediaPlayer();
					try {
						// prepare() blocks until the stream is ready, which is why this runs on
						// callbackExecutor. On an IOException the player is released before
						// rethrowing, and the outer catch then reports onCreateFailed.
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						player.setDataSource(audioUrl);
						player.prepare();
					} catch (IOException e) {
						player.release();
						throw e;
					}
					// audioPlayer is published only after prepare has succeeded, so onClosed and
					// the tap handler only ever stop a prepared player.
					audioPlayer = player;
					Bitmap bm = null;
					String imageUrl = null;
					// The image source is chosen in order: fallbackUrl first, then the companion's
					// resource URL, else no image.
					if(fallbackUrl != null){
						imageUrl = fallbackUrl;
					}else if (vastConfig.getAdFormat() != null && vastConfig.getAdFormat().getResourceUrl() != null){
						imageUrl = vastConfig.getAdFormat().getResourceUrl();
					}
					if(imageUrl != null){
						// An image that cannot be fetched is logged and skipped. The audio still
						// plays with an empty ImageView.
						try {
							// The image is fetched with an empty header map. BitmapFactory returns
							// null for bytes it cannot decode, which leaves bm null and the
							// ImageView empty.
							byte[] imageBytes = HttpClient.fetchBytes(new URL(imageUrl), new HashMap<String, String>());
							bm = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
						} catch (MalformedURLException e) {
							logger.error("ERROR", e);
						} catch (IOException e) {
							logger.error("ERROR", e);
						} catch (SdkDisabledException e) {
							logger.error("ERROR", e);
						}
						
					}
					final Bitmap bitmap = bm;
					// The views must be built on the UI thread, so this work is posted through a
					// main-looper handler.
					Handler mainHandler = new MainThreadHandler(Looper.getMainLooper());
					String tempClick = null;
					// The video's click-through URL is preferred over the companion's as the click
					// target; both may be null.
					if (vastConfig.getClickThroughUrl() != null) {
						tempClick = vastConfig.getClickThroughUrl();
					} else if (vastConfig.getAdFormat() != null && vastConfig.getAdFormat().getClickThroughUrl() != null) {
						tempClick = vastConfig.getAdFormat().getClickThroughUrl();
					}					
					final String clickUrl = tempClick;
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							// temp is a centered wrap-content holder with a black background; the
							// ImageView fills it, and temp is reused later to hold the companion
							// WebView.
							LayoutParams params = new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							params.addRule(RelativeLayout.CENTER_IN_PARENT);
							RelativeLayout temp = new RelativeLayout(context);
							temp.setLayoutParams(params);

							ImageView iv = new ImageView(context);
							iv.setOnClickListener(new OnClickListener() {
								// This per-listener flag makes only the first tap on the image
								// count.
								boolean clicked = false;

								@Override
								public void onClick(View v) {
									if (!clicked) {

										// The first tap reports the end with false, sends the
										// click and error URLs, stops the audio and opens the
										// click target if there is one.
										listener.onVideoEnded(false);
										TrackingUtil.sendTracking(new NetworkAvailabilityCheck(
												context), trackingUrls.getClickUrls());
										TrackingUtil.sendTracking(new NetworkAvailabilityCheck(
												context), vastConfig.getErrorUrls());
										// Once playback is over the player is released, and there is nothing to stop.
										if (audioPlayer != null) {
											audioPlayer.stop();
										}
										clicked = true;
										if (clickUrl != null) {
											Intent i = new Intent(Intent.ACTION_VIEW);
											// NEW_TASK is set on every tap here, whatever the
											// context. The video click handlers add it only when
											// the context is not an Activity.
											safedkSetFlags(i, Intent.FLAG_ACTIVITY_NEW_TASK);
											safedkSetData(i,Uri.parse(clickUrl));
											safedkStartActivity(context, i);
										}
									}
								}

								// A null intent is ignored. Otherwise the click is reported to
								// BrandSafetyUtils.detectAdClick and the activity is started
								// through the bridge.
								public static void safedkStartActivity(Context context, Intent i) {
									Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
									if (i == null) { return;}
									BrandSafetyUtils.detectAdClick(i, "com.WelreNex");
									WelreNexCameraBridge.activityStartActivity(context, i);
								}

								// A null intent yields an empty placeholder Intent from DexBridge
								// instead of an exception; otherwise setData's own result is
								// returned.
								public static Intent safedkSetData(Intent intent, Uri uri) {
									Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setData(Landroid/net/Uri;)Landroid/content/Intent;");
									if (intent == null) {return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");}
									return intent.setData(uri);
								}

								// Same null handling as safedkSetData, applied to setFlags.
								public static Intent safedkSetFlags(Intent intent, int flags) {
									Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setFlags(I)Landroid/content/Intent;");
									if (intent == null) {return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");}
									return intent.setFlags(flags);
								}
							});
							if (bitmap != null) {
								iv.setImageBitmap(bitmap);
							}

							LayoutParams ivParams = new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							ivParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							if (iv != null) {
								temp.addView(iv, ivParams);
							}

							temp.setBackgroundColor(android.graphics.Color.BLACK);

							if (temp != null) {
								layout.addView(temp);
							}

							// The tracker gets a null video view and the MediaPlayer, so it
							// follows the audio playback.
							final PlaybackTracker monitor = new PlaybackTracker(
									null, player, vastConfig, context, callbackExecutor);

							logger.debug("player.mute and player.start");

							// The watch starts while the views are built, before the mainQueue
							// post, so any time the posted work waits to be run also counts toward
							// the 30-second limit.
							final StopWatch stopWatch = new StopWatch();
							stopWatch.start();

							mainQueue.post(new Runnable() {

								@Override
								public void run() {
									
									// Polls every 100 ms on the main handler until the player is
									// playing. After 30000 ms without a start it releases the
									// player and reports onCreateFailed. At exactly 30000 ms
									// neither comparison holds, so the loop takes the tracking
									// branch. Once started is true the wait checks are skipped on
									// later passes.
									final Runnable runnable = new Runnable() {
										boolean started = false;
										@Override
										public void run() {
											if(!started && !player.isPlaying() && stopWatch.getTime() < 30000L){
												mainHandler.postDelayed(this, 100);
											}else{
												if(!started && stopWatch.getTime() > 30000L){
													player.release();
													audioPlayer = null;
													listener.onCreateFailed(new AdException("failed to start"));
												}else{
													started = true;
													// startTracking is called on every pass after the
													// start, not just the first.
													monitor.startTracking();
													// Playback counts as over when the tracker reports
													// completion or the player has stopped. Releasing
													// and clearing audioPlayer here makes onClosed and
													// the tap handler skip their stop().
													if(monitor.isCompleted() || ! player.isPlaying()){
														player.release();
														audioPlayer = null;
														// Half a second later, the companion is shown only
														// if the tracker reports completion; otherwise the
														// loop only logs and ends.
														mainHandler.postDelayed(new Runnable() {
															
															@Override
															public void run() {
																if(!monitor.isCompleted()){
																	logger.debug("Done but not completed");
																}else{
																	final AdFormat vastCompanionAd =  vastConfig.getAdFormat();
																	if(vastCompanionAd != null){
																		String tempCompanionUrl = vastCompanionAd.getResourceUrl();
																		logger.debug("vastCompanionAdUrl = " + tempCompanionUrl);
																		final String vastCompanionAdUrl = tempCompanionUrl;
																		
																		// A WebView loads the companion's resource URL
																		// through the network bridge. Setting a plain
																		// WebViewClient makes later navigation stay inside
																		// the WebView instead of going to a browser.
																		final WebView imageView = new WebView(context);
																		
																		WelreNexNetworkBridge.webviewLoadUrl(imageView, vastCompanionAdUrl);

																		imageView.setWebViewClient(new WebViewClient());
																		logger.debug("vastCompanionAdUrl = " + vastCompanionAdUrl);
																		imageView.setBackgroundColor(android.graphics.Color.BLACK);

																		// Acts only on ACTION_UP, returning true to consume
																		// it. It covers the layout with a black view and a
																		// spinner, sends the companion click-tracking URLs
																		// and opens the companion click-through URL 100 ms
																		// later. Other actions return false.
																		imageView.setOnTouchListener(new OnTouchListener() {
																			@Override
																			public boolean onTouch(View v,
																					MotionEvent event) {
																				if(event.getAction() == MotionEvent.ACTION_UP){
																					logger.debug("derpderp clicked vast");
																					final RelativeLayout spinner = (RelativeLayout) new LoadingViewFactory(context)
																					.createView();
																					RelativeLayout tempVast = new RelativeLayout(context);
																					tempVast.setBackgroundColor(android.graphics.Color.BLACK);

																					if (tempVast != null) {
																						layout.addView(tempVast);
																					}

																					if (spinner != null) {
																						layout.addView(spinner);
																					}
																					TrackingUtil.sendTracking(new NetworkAvailabilityCheck(
																							context), vastCompanionAd.getClickTrackingUrls());
																					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vastCompanionAd.getClickThroughUrl()));
																					Context context2 = context;
																					// Starting an activity from a non-Activity context
																					// needs NEW_TASK. The other two flags keep the
																					// opened page out of recents and off the back stack.
																					if (!(context2 instanceof Activity)) { 
																						safedkAddFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
																						safedkAddFlags(intent, Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
																						safedkAddFlags(intent, Intent.FLAG_ACTIVITY_NO_HISTORY);
																					}

																					new MainThreadHandler().postDelayed(new Runnable() {
																						@Override
																						public void run() {
																							safedkStartActivity(context, intent);
																						}

																						// Same null handling and click reporting as the
																						// image tap's safedkStartActivity.
																						public static void safedkStartActivity(Context context, Intent i) {
																							Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
																							if (i == null) { return;}
																							BrandSafetyUtils.detectAdClick(i, "com.WelreNex");
																							WelreNexCameraBridge.activityStartActivity(context, i);
																						}
																					}, 100);
																					return true;
																				}
																				return false;
																			}

																			// A null intent yields an empty placeholder Intent;
																			// otherwise addFlags adds to the flags already set.
																			public static Intent safedkAddFlags(Intent intent, int flags) {
																				Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
																				if (intent == null) {return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");}
																				return intent.addFlags(flags);
																			}
																		});

																		// The companion keeps wrap-content size unless both
																		// its width and height are given, in which case both
																		// are converted from dip to pixels.
																		LayoutParams imParams = new LayoutParams(
																				LayoutParams.WRAP_CONTENT,
																				LayoutParams.WRAP_CONTENT);
																		if (vastCompanionAd.getWidth() != null && vastCompanionAd.getHeight() != null) {
																			int width = vastCompanionAd.getWidth();
																			int height = vastCompanionAd.getHeight();
																			imParams = new LayoutParams(DimensionUtils.dipToPixels(context.getResources(), width), DimensionUtils.dipToPixels(context.getResources(), height));
																		}

																		imParams.addRule(RelativeLayout.CENTER_IN_PARENT);
																		// Clearing the layout drops the spinner and any
																		// overlays. temp, which still holds the ImageView,
																		// is re-added with the WebView inside it and brought
																		// to the front.
																		layout.removeAllViews();

																		RelativeLayout tempA = temp;
																		if (imageView != null) {
																			tempA.addView(imageView, imParams);
																		}

																		RelativeLayout layoutTempB = layout;
																		RelativeLayout tempB = temp;
																		if (tempB != null) {
																			layoutTempB.addView(tempB);
																		}
																		// The centered wrap-content params are applied again
																		// after temp has been re-added.
																		layout.updateViewLayout(temp, 
																								params);
																		imageView.bringToFront();
																	}													

																}
														}
														}, 500L);
													}else{
														// While playback is still running, the next check
														// runs 100 ms later on the adContext executor rather
														// than on the main handler.
														adContext.getExecutor().executeDelayed(this, 100L);
													}
												}
											}
										}
									};
									// The loop's first pass is handed to the adContext executor,
									// and startPlayback then sets the volume, starts the audio and
									// schedules the close button.
									adContext.getExecutor().execute(runnable);

									startPlayback(monitor, null, listener, player, 
											layout);
								}
							});
						}
					});
				} catch (FileNotFoundException e) {
					// FileNotFoundException and MalformedURLException are subclasses of
					// IOException and are caught first to give distinct messages. Every failure
					// reaches the presenter through onCreateFailed.
					logger.error("ERROR:", e);
					listener.onCreateFailed(new AdException("FILE NOT FOUND", e));
				} catch (MalformedURLException e) {
					logger.error("ERROR:", e);
					listener.onCreateFailed(new AdException("MalformedURLException", e));
				} catch (IOException e) {
					logger.error("ERROR:", e);
					listener.onCreateFailed(new AdException("IOException", e));
				}
			}
		});
	}

	/**
	 * Can be called once for the stream and once for the cached file. Each call builds a fresh
	 * VideoPlayer in layout on the main thread, attaches a tracker and a tap handler, and queues
	 * the start on mainQueue.
	 */
	public void playVideo(final Uri uri, final AdPresenter listener,
			final RelativeLayout layout) {
		playbackStarted = true;
		Handler mainHandler = new MainThreadHandler(Looper.getMainLooper());
		// The video path's click target is only the VAST click-through URL; unlike the audio path,
		// there is no companion fallback.
		final String tempClick = vastConfig.getClickThroughUrl();
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				RelativeLayout temp = new RelativeLayout(context);
				temp.setLayoutParams(params);

				// The no-op callback and the flags passed here are VideoPlayer's concern. The
				// findViewById right after relies on VideoPlayer having added its VideoView2 to
				// layout.
				final VideoPlayer player = new VideoPlayer(context, adContext,
						uri, new Callback<Void, Void>() {
							@Override
							public Void apply(Void obj) {
								return null;
							}
						}, layout, mainHandler, workerExecutor, null, 0, false);

				final VideoView2 videoView = (VideoView2) layout
						.findViewById(ResourceIds.VIDEO_VIEW_ID);

				// This tracker follows the video view and reports through the shared static
				// executor.
				final PlaybackTracker monitor = new PlaybackTracker(videoView,
						null, vastConfig, context, executor);
				// A tap on the video goes through VideoClickHandler, with the click-through URL as
				// the click URL.
				player.setTouchListener(new VideoClickHandler(tempClick,
						monitor, layout, listener, player));

				mainQueue.post(new Runnable() {

					@Override
					public void run() {
						logger.debug("player.mute and player.start");
						player.mute();
						player.startPlayback();

						// Unlike the audio path, the watch starts only after startPlayback has
						// been called.
						final StopWatch stopWatch = new StopWatch();
						stopWatch.start();

						
						// started latches true the first time the view is playing. Until then the
						// loop polls every 100 ms for up to 30000 ms and then reports
						// onCreateFailed, with no player to release. Exactly 30000 ms falls
						// through to the tracking branch, as on the audio path.
						final Runnable runnable = new Runnable() {
							boolean started = false;

							@Override
							public void run() {
								if (videoView.isPlaying()) {
									started = true;
								}
								if(!started && stopWatch.getTime() < 30000L){
									mainHandler.postDelayed(this, 100);
								}else{
									
									if(!started && stopWatch.getTime() > 30000L){
										listener.onCreateFailed(new AdException("failed to start"));
									}else{
										monitor.startTracking();
										if (monitor.isCompleted() || ! videoView.isPlaying()) {
											mainHandler
											.postDelayed(
													new Runnable() {

														@Override
														public void run() {
															if (!monitor.isCompleted()) {
																logger.debug("Done but not completed");

															} else {
																// A completed video is reported as ended with false
																// before the companion is built. Any exception while
																// building the companion is logged and leaves the
																// layout as it is.
																listener.onVideoEnded(false);
																final AdFormat vastCompanionAd = vastConfig.getAdFormat();
																if(vastCompanionAd != null){try{
																	String tempCompanionUrl = vastCompanionAd.getResourceUrl();
																	logger.debug("vastCompanionAdUrl = " + tempCompanionUrl);
																	final String vastCompanionAdUrl = tempCompanionUrl;

																	final WebView imageView = new WebView(context);

																	WelreNexNetworkBridge.webviewLoadUrl(imageView, vastCompanionAdUrl);

																	imageView.setWebViewClient(new WebViewClient());
																	logger.debug("vastCompanionAdUrl = " + vastCompanionAdUrl);
																	imageView.setBackgroundColor(android.graphics.Color.BLACK);

																	imageView.setOnTouchListener(new OnTouchListener() {
																		@Override
																		public boolean onTouch(View v,
																				MotionEvent event) {
																			if(event.getAction() == MotionEvent.ACTION_UP){
																				logger.debug("derpderp clicked vast");
																				final RelativeLayout spinner = (RelativeLayout) new LoadingViewFactory(context)
																				.createView();
																				RelativeLayout tempVast = new RelativeLayout(context);
																				tempVast.setBackgroundColor(android.graphics.Color.BLACK);

																				if (tempVast != null) {
																					layout.addView(tempVast);
																				}

																				if (spinner != null) {
																					layout.addView(spinner);
																				}
																				TrackingUtil.sendTracking(new NetworkAvailabilityCheck(
																						context), vastCompanionAd.getClickTrackingUrls());
																				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vastCompanionAd.getClickThroughUrl()));
																				Context context2 = context;
																				if (!(context2 instanceof Activity)) { 
																					safedkAddFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
																					safedkAddFlags(intent, Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
																					safedkAddFlags(intent, Intent.FLAG_ACTIVITY_NO_HISTORY);
																				}

																				new MainThreadHandler().postDelayed(new Runnable() {
																					@Override
																					public void run() {
																						safedkStartActivity(context, intent);
																					}

																					public static void safedkStartActivity(Context context, Intent i) {
																						Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
																						if (i == null) { return;}
																						BrandSafetyUtils.detectAdClick(i, "com.WelreNex");
																						WelreNexCameraBridge.activityStartActivity(context, i);
																					}
																				}, 100);
																				return true;
																			}
																			return false;
																		}

																		public static Intent safedkAddFlags(Intent intent, int flags) {
																			Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
																			if (intent == null) {return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");}
																			return intent.addFlags(flags);
																		}
																	});

																	LayoutParams imParams = new LayoutParams(
																			LayoutParams.WRAP_CONTENT,
																			LayoutParams.WRAP_CONTENT);

																	logger.debug("vast companion ad = " + vastCompanionAd);

																	if(vastCompanionAd.getWidth() != null && vastCompanionAd.getHeight() != null){
																		int width = vastCompanionAd.getWidth();
																		int height = vastCompanionAd.getHeight();
																		imParams = new LayoutParams(DimensionUtils.dipToPixels(context.getResources(), width), DimensionUtils.dipToPixels(context.getResources(), height));
																	}
																	imParams.addRule(RelativeLayout.CENTER_IN_PARENT);
																	// Clearing the layout also removes the VideoView2
																	// that VideoPlayer added.
																	layout.removeAllViews();

																	RelativeLayout tempA = temp;
																	if (imageView != null) {
																		tempA.addView(imageView, imParams);
																	}

																	RelativeLayout layoutTempB = layout;
																	RelativeLayout tempB = temp;
																	if (tempB != null) {
																		layoutTempB.addView(tempB);
																	}
																	layout.updateViewLayout(temp, 
																			params);
																	imageView.bringToFront();

																}catch(Exception e){
																	logger.debug("companion ad exception = " + e);
																}
																}
														}
													}
											}, 
											500L);
										}else{
											// The same 100 ms recheck on the adContext executor as
											// on the audio path.
											adContext.getExecutor().executeDelayed(this, 100L);
										}
									}
								}
							}
						};

						adContext.getExecutor().execute(runnable);

						// A null player means startPlayback only schedules the close button; the
						// video was already started through VideoPlayer above.
						startPlayback(monitor, videoView, listener, null,
								layout);
					}

				});
			}
		});
	}

	/**
	 * Start URLs are pinged through PlaybackTracker on workerExecutor when a config is given, and
	 * impression URLs are always sent. cacheAndPlay calls this once, either on load or when the
	 * posted work runs, depending on IMPRESSIONS_ON_LOAD.
	 */
	private void trackImpression(AdConfig vastConfig) {
		if (vastConfig != null) {
			PlaybackTracker.pingUrls(vastConfig.getStartUrls(), workerExecutor);
		}
		TrackingUtil.sendTracking(new NetworkAvailabilityCheck(context),
				trackingUrls.getImpressionUrls());
	}

	/**
	 * For the audio path, sets the music volume and then starts the player; both paths then
	 * schedule the close button.
	 */
	final void startPlayback(final PlaybackTracker monitor,
			final VideoView2 videoView, final AdPresenter listener,
			MediaPlayer player, final RelativeLayout layout) {
		if (player != null) {
			logger.debug("starting mediaPlayer");
			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// For example, with a maximum of 15 the floor is (int) 1.5 = 1 and the midpoint is
			// (int) 7.5 = 7. A current volume of 10, 1 or 0 is set to 7, while 4 is set back to 4.
			// With a maximum of 5 the floor would be 0, so it is raised to 1 and the midpoint is
			// 2. Flag 0 means the change is made without any volume UI.
			int lowerVolume = (int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*.1);
			if(lowerVolume == 0){
				lowerVolume = 1;
			}
			int midpointVolumeLimit = (int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*.5);
			int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			if(currentVolume > midpointVolumeLimit || currentVolume <= lowerVolume) {
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, midpointVolumeLimit, 0);
			}else{
				audio.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						currentVolume,
						0);
			}
			player.start();
		}
		scheduleCloseButton(layout, videoView);
	}

	@Override
	public void onAdShown(){
		// The ad is on screen: the playback work held since onEvent runs. cacheAndPlay checks this
		// to decide whether a finished download is still played.
		mainQueue.run();
	}

	/**
	 * A missing HIDE_VIDEO_CLOSE makes Double.valueOf throw; the outer catch logs this and the
	 * button is left alone. A value of zero or less also leaves it alone.
	 */
	private void scheduleCloseButton(final RelativeLayout layout,
			final VideoView2 videoView) {
		try {
			final double hideValue = Double.valueOf((String) getProperties()
					.get("HIDE_VIDEO_CLOSE"));
			// HIDE_VIDEO_CLOSE_IN_SECONDS switches the threshold from percent to seconds. For a
			// value of 25, percent mode gives hideFraction 0.25, so a 60000 ms video shows the
			// button after 15000 ms, while seconds mode shows it once the position passes 25 s.
			final boolean hideInSeconds = ( "true".equalsIgnoreCase( (String) getProperties().get("HIDE_VIDEO_CLOSE_IN_SECONDS")) );
			if (hideValue > 0) {
				final double hideFraction = hideValue / 100;
				Handler handler = new MainThreadHandler(Looper.getMainLooper());
				// After a one-second delay the close button is found from the root view and
				// hidden. If it is missing, setVisibility throws, the catch logs it and no polling
				// starts.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {							
							final View closeButton = layout.getRootView()
									.findViewById(ResourceIds.CLOSE_BUTTON_ID);
							closeButton.setVisibility(View.INVISIBLE);
							// Rechecks every 100 ms. It shows the button past the threshold, past
							// 99 percent, or when the duration is negative. With a duration of 0,
							// a position above 0 gives an infinite percent and shows the button,
							// while a position of 0 gives NaN and keeps the polling going.
							final Runnable runnable = new Runnable() {

								@Override
								public void run() {
									try{
										if (videoView != null) {													
											double duration = videoView.getDuration();
											double currentPosition = videoView.getCurrentPosition();										
											double percent = currentPosition / duration;
											if(hideInSeconds){
												if ((currentPosition / 1000) > hideValue
														|| (percent > .99)
														|| duration < 0) {
													closeButton.setVisibility(View.VISIBLE);
												} else {
													handler.postDelayed(this, 100);
												}
											}else{
												if (percent > hideFraction
														|| (percent > .99)
														|| duration < 0) {
													closeButton.setVisibility(View.VISIBLE);
												} else {
													handler.postDelayed(this, 100);
												}
											}
										} else {
											// Without a video view there is no position to
											// check, so the button is shown again.
											closeButton.setVisibility(View.VISIBLE);
										}
									}catch(Exception e){
										// A pass that throws is logged and not reposted, which
										// ends the loop.
										logger.error("close button loop failed. ERROR: ", e);					
									}
									
								}
							};
							handler.post(runnable);
						} catch (Exception e) {
							logger.error(
									"Close Button Retreive/Hide Failed: ERROR: ",
									e);
						}

					}
				}, 1000);
			}
		} catch (Exception e) {
			logger.error("Close Button Retreive/Hide Failed: ERROR: ", e);
		}
	}

	/**
	 * Runs on callbackExecutor. It sends the early impression if IMPRESSIONS_ON_LOAD is set,
	 * queues the start work on mainQueue, and then downloads the video unless ALWAYS_STREAM is
	 * set.
	 */
	private void cacheAndPlay(final AdPresenter listener, final RelativeLayout layout) {
		WelreNexThreadBridge.executorExecute(callbackExecutor, new Runnable() {
			@Override
			public void run() {
				try {
					if ("true".equalsIgnoreCase((String) getProperties().get("IMPRESSIONS_ON_LOAD"))) {
						trackImpression(vastConfig);
					}
					mainQueue.post(new Runnable() {
						@Override
						public void run() {
							// onVideoStarted and the late impression run when mainQueue's work
							// runs, not when the download finishes.
							listener.onVideoStarted();
							if (!"true".equalsIgnoreCase((String) getProperties().get("IMPRESSIONS_ON_LOAD"))) {
								trackImpression(vastConfig);
							}
							// STREAM_BEFORE_LOAD streams only if the download has not yet set
							// videoFile when this runs. ALWAYS_STREAM streams in every case and
							// skips the download below.
							if (videoFile == null
									&& "true".equalsIgnoreCase((String) getProperties()
									.get("STREAM_BEFORE_LOAD"))) {
								playVideo(Uri.parse(vastUrl), listener, layout);
							}
							if ("true".equalsIgnoreCase((String) getProperties().get("ALWAYS_STREAM"))) {
								playVideo(Uri.parse(vastUrl), listener, layout);
							}
						}
					});
					if (!"true".equalsIgnoreCase((String) getProperties().get("ALWAYS_STREAM"))) {
						String maxVidsStr = (String) getProperties().get(
								"MAX_VIDS");
						if (maxVidsStr == null) {
							maxVidsStr = "5";
						}
						// MAX_VIDS defaults to 5 and is passed with the URL to
						// VideoCache.cacheVideo.
						int maxVids = Integer.valueOf(maxVidsStr);
						videoFile = VideoCache.cacheVideo(context, vastUrl,
								maxVids);
						// If the ad was shown and streaming began, the downloaded file is deleted
						// instead of played. Otherwise the cached copy is played.
						if (mainQueue.isReleased() && playbackStarted) {
							VideoCache.deleteRecursive(videoFile);	
						} else {
							playVideo(Uri.fromFile(videoFile), listener, layout);
						}
					}
				} catch (FileNotFoundException e) {
					// Download and file failures are reported through onCreateFailed in the same
					// way as in loadMedia.
					logger.error("ERROR:", e);
					listener.onCreateFailed(new AdException("FILE NOT FOUND", e));
				} catch (MalformedURLException e) {
					logger.error("ERROR:", e);
					listener.onCreateFailed(new AdException("MalformedURLException", e));
				} catch (IOException e) {
					logger.error("ERROR:", e);
					listener.onCreateFailed(new AdException("IOException", e));
				}
			}
		});
	}

	/**
	 * Installed by playVideo as the VideoPlayer touch listener; apply handles one tap on the
	 * video.
	 */
	class VideoClickHandler implements Callback<Void, Void> {

		private final PlaybackTracker monitor;
		private final AdPresenter listener;
		private final VideoPlayer player;
		private final RelativeLayout container;
		private final String clickUrl;

		public VideoClickHandler(String tempClick, PlaybackTracker monitor, RelativeLayout container, AdPresenter listener, VideoPlayer player) {
			this.player = player;
			this.listener = listener;
			this.container = container;
			this.monitor = monitor;
			this.clickUrl = tempClick;
		}

		@Override
		public Void apply(Void param) {
			// A tap counts only when there is a click URL and either the tracker reports
			// completion or CLICK_AFTER_COMPLETE is not exactly "true". With that flag set, an
			// early tap leaves videoClicked false, so a tap after completion still works.
			if(clickUrl != null && (monitor.isCompleted() || !"true".equals(getProperties().get("CLICK_AFTER_COMPLETE")))){
				logger.debug("Video clicked");
				if(! videoClicked){
					listener.onVideoEnded(false);
					videoClicked = true;
					logger.debug("Video click HANDLED");
					// The click and error URLs are sent, the video is stopped if playing, and the
					// container is covered with a black view and a spinner before the URL opens.
					TrackingUtil.sendTracking(new NetworkAvailabilityCheck(context), trackingUrls.getClickUrls());
					TrackingUtil.sendTracking(new NetworkAvailabilityCheck(context), vastConfig.getErrorUrls());
					if (player.getVideoView().isPlaying()) {			
						player.getVideoView().stopPlayback();
					}
					RelativeLayout spinner = (RelativeLayout) new LoadingViewFactory(context).createView();

					RelativeLayout tempVast = new RelativeLayout(context);
					tempVast.setBackgroundColor(android.graphics.Color.BLACK);

					if (tempVast != null) {
						container.addView(tempVast);
					}

					if (spinner != null) {
						container.addView(spinner);
					}

					// The click-through URL opens as an ACTION_VIEW intent on the main thread 100
					// ms later; the flags are added only when the context is not an Activity.
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
					Context context2 = context;
					if (!(context2 instanceof Activity)) { 
						safedkAddFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
						safedkAddFlags(intent, Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						safedkAddFlags(intent, Intent.FLAG_ACTIVITY_NO_HISTORY);
					}
					
					new MainThreadHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							safedkStartActivity(VastVideoController.this.context, intent);
						}

						public static void safedkStartActivity(Context context, Intent i) {
							Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
							if (i == null) { return;}
							BrandSafetyUtils.detectAdClick(i, "com.WelreNex");
							WelreNexCameraBridge.activityStartActivity(context, i);
						}
					}, 100);
				}
			}
			return null;
		}

		/**
		 * A null intent yields an empty placeholder Intent; otherwise the flags are added to those
		 * already set.
		 */
		public static Intent safedkAddFlags(Intent intent, int flags) {
			Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
			if (intent == null) {return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");}
			return intent.addFlags(flags);
		}
	}
}
