/*
 * Wraps one Tapjoy placement for a single ad slot. connect() posts to the main thread, calls
 * Tapjoy.connect, and on success builds the placement, attaches placement and video listeners, and
 * requests content. show() then polls on the main thread until the content is ready and displays
 * it. The callbacks share state on this instance: failed, rewardGiven, placement and the current
 * AdManager2.Listener. connect must run before show; otherwise placement stays null and show only
 * ends up finishing the activity after its time limit.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.special.SpecialsBridge;
import com.safedk.android.utils.Logger;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * End points for Ad Delivery Controllers
 *
 */
public class AdController3 {

	/**
	 * Assigned only in initStatics, which the static block runs whether or not
	 * DexBridge.isSDKEnabled("com.WelreNex") is true.
	 */
	private static org.slf4j.Logger log;

	/**
	 * Set to true by onVideoComplete or onEarnedCurrency and never reset. It keeps
	 * onRewardGiven(false) to one call, and it stops the delayed error report after dismissal.
	 */
	boolean rewardGiven;
	
	/**
	 * Set to true on connect failure, placement request failure, or when skipPlacement is on.
	 * Nothing clears it, so one failure marks the controller failed for good.
	 */
	private boolean failed;

	private final boolean loggingEnabled;
	private final boolean skipPlacement;
	private final boolean rewardable;
	private final String placementName;
	private final String appKey;
	private final Context context;
	private final Map<String, String> options;
	private final long startTime;

	private TJPlacement placement;
	/**
	 * Makes connect one-shot. After a non-null activity has been accepted, later calls do nothing,
	 * even if the first attempt failed.
	 */
	private boolean requested;

	/**
	 * A no-op default, so callbacks that fire before setListener have a target. The callbacks
	 * null-check it, so setListener(null) is tolerated.
	 */
	private AdManager2.Listener listener = new AdManager2.Listener() {
		
		@Override
		public void onShown() {
		}

		@Override
		public void onRewardGiven(boolean error) {
		}
		
		@Override
		public void onClosed() {
		}
		
	};

	/**
	 * Main-looper handler used by show for polling and by the dismissal callbacks for their
	 * delayed reward check.
	 */
	private final MainThreadHandler handler  = new MainThreadHandler(Looper.getMainLooper());

	static {
		// Logs class initialisation, and when the SDK flag is enabled, times initStatics between
		// startMeasure and stopMeasure. Both branches end up initialising the logger.
		Logger.d("Adnova|SafeDK: Execution> Liqzone/by;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/by;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/by;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	static void initStatics() {
		log = LoggerFactory.getLogger(AdController3.class);
	}

	/**
	 * Create an end point with the specified options
	 */
	public AdController3(final Context context, final String appKey,
			final String placementName, final boolean rewardable,
			final Map<String, String> options, boolean skipPlacement, boolean loggingEnabled) {
		this.loggingEnabled = loggingEnabled;
		this.skipPlacement = skipPlacement;
		this.rewardable = rewardable;
		this.placementName = placementName;
		this.appKey = appKey;
		this.options = options;
		this.context = context;
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * Connects Tapjoy with the specified activity and requests the placement content.
	 * 
	 * @param activity
	 */
	public void connect(final Activity activity) {
		final Handler handler = new MainThreadHandler(Looper.getMainLooper());
		// A null activity does not set requested, so a later call that passes a real activity
		// still connects.
		if (activity != null && !requested) {
			requested = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					final Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
					// The caller's loggingEnabled flag becomes Tapjoy's connect-time logging
					// option.
					SpecialsBridge.hashtablePut(connectFlags, "TJC_OPTION_ENABLE_LOGGING", loggingEnabled);

					Tapjoy.connect(context, appKey, connectFlags,
							new TJConnectListener() {
								
								@Override
								public void onConnectSuccess() {
									Tapjoy.setActivity(activity);
									// Tapjoy is connected and given the activity, but no placement
									// is created. isReady therefore stays false and isFailed
									// reports true.
									if (skipPlacement) {
										failed = true;
										return;
									} else {
										TJPlacementListener placementListener = new TJPlacementListener() {
											
											@Override
											public void onRequestSuccess(TJPlacement placement) {
											}
											
											@Override
											public void onRequestFailure(TJPlacement placement, TJError error) {
												failed = true;
											}
											
											@Override
											public void onContentReady(TJPlacement placement) {
											}
											
											@Override
											public void onContentShow(TJPlacement placement) {
												if(rewardable) {
													AdManager2.Listener l = listener;
													if(l != null) {
														l.onShown();
													}
												}
											}
											
											@Override
											public void onContentDismiss(TJPlacement placement) {
												// The balance request only serves as a hop before
												// closing. Both the success and the failure response
												// call onClosed, then wait 1000 ms. If rewardable
												// and still no reward has been recorded, they report
												// onRewardGiven(true). This lets a reward that lands
												// within that second suppress the error.
												Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
													@Override
													public void onGetCurrencyBalanceResponseFailure(
															String error) {
														// The listener is read once here. The delayed
														// runnable uses this captured reference even if
														// setListener replaces it during the delay.
														final AdManager2.Listener listener = AdController3.this.listener;
														if(listener != null) {
															listener.onClosed();
															handler.postDelayed(new Runnable(){

																@Override
																public void run() {
																	if(rewardable && !rewardGiven) {
																		listener.onRewardGiven(true);
																	}
																}
															}, 1000);
														}
													}
													
													@Override
													public void onGetCurrencyBalanceResponse(
															String currencyName, int balance) {
														final AdManager2.Listener listener = AdController3.this.listener;
														if(listener != null) {
															listener.onClosed();
															handler.postDelayed(new Runnable(){

																@Override
																public void run() {
																	if(rewardable && !rewardGiven) {
																		listener.onRewardGiven(true);
																	}
																}
															}, 1000);
														}
													}
												});

											}
											
											@Override
											public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
											}
											
											@Override
											public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
											}
										};
										placement = Tapjoy.getPlacement(placementName, placementListener);

										placement.setVideoListener(new TJPlacementVideoListener() {
											@Override
											public void onVideoStart(TJPlacement placement) {
											}
											
											@Override
											public void onVideoError(TJPlacement placement, String error) {
												// Reports a failed reward without setting
												// rewardGiven. A later dismissal can therefore also
												// report onRewardGiven(true).
												if(rewardable) {
													final AdManager2.Listener l = listener;
													if(l != null) {
														l.onRewardGiven(true);
													}
												}
											}
											
											@Override
											public void onVideoComplete(TJPlacement placement) {
												// requests the currency balance; the result is ignored
												Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
													@Override
													public void onGetCurrencyBalanceResponseFailure(
															String error) {
													}
													
													@Override
													public void onGetCurrencyBalanceResponse(
															String currencyName, int balance) {
													}
												});
												// reward given
												if (rewardable && !rewardGiven){
													// The flag is set before notifying, so
													// onEarnedCurrency in show sees it and does not
													// report the same reward again.
													rewardGiven = true;
													final AdManager2.Listener listener = AdController3.this.listener;
													if(listener != null) {
														listener.onRewardGiven(false);
													}
												}
											}
										});
										
										// Content is requested only if Tapjoy reports a live
										// connection at this moment. Otherwise the placement
										// exists but isReady can only become true through the SDK.
										if (Tapjoy.isConnected()) {
										    placement.requestContent();
										}
									}
								}

								@Override
								public void onConnectFailure() {
									failed = true;
								}
							});
				}
			});
		}
	}

	/**
	 * True If the ad is ready to be shown.
	 */
	public boolean isReady() {
		// Stays false until onConnectSuccess has created the placement. After that it accepts
		// either ready or available content, which is looser than the isContentReady check show
		// uses.
		return placement != null && (placement.isContentReady() || 
					placement.isContentAvailable());	
	}

	/**
	 * True if there was an error with the controller.
	 */
	public boolean isFailed() {
		return failed;
	}

	public void setListener(AdManager2.Listener listener2) {
		this.listener  = listener2;
	}

	/**
	 * Polls on the UI thread until the content is ready and shows it;
	 * finishes the activity once 5 seconds have passed.
	 * 
	 * @param activity
	 */
	public void show(final Activity activity) {
		final StopWatch sw = new StopWatch();
		sw.start();
		final Runnable callback = new Runnable() {

			@Override
			public void run() {
				// The first check runs at once and later ones every 500 ms. So roughly 11 checks
				// happen before more than 5000 ms have elapsed, at which point the activity is
				// finished without showing anything.
				if(sw.getTime() > 5000L) {
					activity.finish();
				}
				else if (placement != null && placement.isContentReady()) {
					// The earned-currency listener is global to Tapjoy. It is replaced on every
					// successful show and is set before showContent so no early callback is
					// missed.
					Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
						@Override
						public void onEarnedCurrency(
								String currencyName, int amount) {
							if (rewardable && !rewardGiven){
								rewardGiven = true;
								final AdManager2.Listener l = listener;
								if(l != null) {
									l.onRewardGiven(false);
								}
							}
						}
					});
					
					placement.showContent();
				}
				else {
					// Re-posts this same runnable. The stopwatch captured from the enclosing call
					// keeps counting across retries.
					handler.postDelayed(this, 500L);
				}
			}
			
		};
		
		// Posted rather than run directly, so even the first check and showContent happen on the
		// main thread.
		handler.post(callback);
	}
	
}
