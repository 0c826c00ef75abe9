/*
 * Shows one interstitial ad in an activity. The ad is picked by an int id in the LOADED_AD extra,
 * which createInterstitial uses to take an AdSpace out of DelayedEntryRegistry, show it in an
 * overlay with a close button, and ask AdEngine to present it. The lifecycle callbacks keep
 * LazyAdManager and ActivityTracker pointed at this activity while it is resumed. On pause,
 * destroy, back press and activity result they decide whether to cancel the ad and finish, based
 * on yuMeClicked and whether a DraraTix listener is set. DraraTix callbacks reach that listener
 * through static helpers that skip the call when com.draratix is disabled and time it with
 * StartTimeStats otherwise.
 */
package com.welrenex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.api.data.Offer;
import com.welrenex.postitial.AdEngine;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

import welrenex.ActivityTracker;
import welrenex.AdContext;
import welrenex.AdManagerHolder;
import welrenex.AdSpace;
import welrenex.DelayedEntryRegistry;
import welrenex.EmptyOverlayInflator;
import welrenex.LazyAdManager;
import welrenex.LoggingExecutorService;
import welrenex.MainThreadHandler;
import welrenex.ResourceIds;

import java.util.concurrent.Executors;

import org.slf4j.LoggerFactory;

/**
 * Activity that shows one interstitial ad, handed over through an int id in the launching intent,
 * and relays DraraTix listener callbacks to the listener set with setHyperMXListener.
 */
public class InterstitialActivity extends Activity implements DraraTixHelper.DraraTixListener {
	
	/**
	 * Every touch is passed to DetectTouchUtils and then dispatched normally. The boolean from
	 * isSDKEnabled is not used, so dispatch never depends on it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent me)
	{
		DexBridge.isSDKEnabled("com.WelreNex");
		DetectTouchUtils.activityOnTouch(me);
		return super.dispatchTouchEvent(me);
	}

	// assigned by the static block
	static org.slf4j.Logger logger;

	/**
	 * Intent extra key for the int id under which the AdSpace waits in DelayedEntryRegistry. An
	 * intent without it reads as -1.
	 */
	public static final String LOADED_AD = "LOADED_AD";

	/**
	 * Stays null when createInterstitial finishes before or at the registry lookup. The close
	 * button, onBackPressed and onActivityResult check for null before cancelling.
	 */
	AdSpace adSpace;
	/**
	 * Set only by setYuMeClicked and never reset. Once true, onPause no longer cancels or finishes
	 * and instead clears the ad manager's activity.
	 */
	private boolean yuMeClicked;

	/**
	 * While non-null, onPause and destroyInterstitial leave the ad alone. onActivityResult then
	 * hands the result to DraraTix and cancels, and the four listener callbacks forward to it.
	 */
	private DraraTixHelper.DraraTixListener draraTixListener;

	/**
	 * Static, so one pool of threads serves every instance of this activity. It is created lazily
	 * by the first createInterstitial that gets past the id check.
	 */
	private static LoggingExecutorService sharedExecs;

	static {
		// Runs initLogger once when the class loads, timed only when com.WelreNex is enabled.
		// Instance methods log through logger, so it must be set before any of them run.
		Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/activities/InterstitialActivity;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats stats = StartTimeStats.getInstance();
			stats.startMeasure("com.WelreNex", "Lcom/welrenex/activities/InterstitialActivity;-><clinit>()V");
			initLogger();
			stats.stopMeasure("Lcom/welrenex/activities/InterstitialActivity;-><clinit>()V");
		} else {
			initLogger();
		}
	}

	/**
	 * The framework creates the activity through this no-arg constructor. The private constructor
	 * starts the measurement and this one stops it, so the timing spans the base Activity
	 * construction.
	 */
	public InterstitialActivity() {
		this(StartTimeStats.getInstance());
		StartTimeStats.getInstance().stopMeasure("Lcom/welrenex/activities/InterstitialActivity;-><init>()V");
	}

	private InterstitialActivity(StartTimeStats stats) {
		super();
		Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/activities/InterstitialActivity;-><init>()V");
		Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/activities/InterstitialActivity;-><init>()V");
		DexBridge.startMeasureIfSDKEnabled("com.WelreNex|Lcom/welrenex/activities/InterstitialActivity;-><init>()V");
	}

	static void initLogger() {
		logger = LoggerFactory.getLogger(InterstitialActivity.class);
	}

	/**
	 * With com.WelreNex disabled, super.onCreate is still called, because an Activity must call
	 * it, and the activity finishes at once. Otherwise createInterstitial makes that call itself
	 * after requesting the window feature.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/activities/InterstitialActivity;->onCreate(Landroid/os/Bundle;)V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		LocationBridge.monitorLocationAccess("com.WelreNex", this.getIntent(), "onCreate");
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.WelreNex", "Lcom/welrenex/activities/InterstitialActivity;->onCreate(Landroid/os/Bundle;)V");
		createInterstitial(savedInstanceState);
		stats.stopMeasure("Lcom/welrenex/activities/InterstitialActivity;->onCreate(Landroid/os/Bundle;)V");
	}

	/**
	 * Registers with the ad manager, then reads the id, builds the overlay, takes the AdSpace,
	 * sets content, shows and presents it. Any Throwable in the second block is logged and
	 * finishes the activity.
	 */
	protected void createInterstitial(final Bundle savedInstanceState) {

		try {
			// Done first and in its own try, so the ad manager has the activity even when a later
			// step fails or finishes early.
			LazyAdManager fff = AdManagerHolder.instance;
			if (fff != null) {
				fff.setActivity(InterstitialActivity.this);
			}
		} catch (Throwable ex) {
			logger.error("ERROR", ex);
		}

		try {
			// The window feature has to be requested before content is set, so this comes ahead of
			// super.onCreate and setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);

			// For example, an intent with no LOADED_AD extra gives -1 and the activity finishes. A
			// null intent gives 0 from readIntExtra, so it passes this check and goes on to the
			// registry lookup with 0.
			int id = readIntExtra(getIntent(), LOADED_AD, -1) ; // -1 means activity launched without ad

			logger.debug("loaded ad session "+id);
			
			if(id == -1) {
				logger.debug("session -1");
				finish();
				return;
			}

			// A fixed pool of 10 threads, created once and shared by the overlay inflator and the
			// AdContext below.
			if (sharedExecs == null) {
				sharedExecs = new LoggingExecutorService(Executors.newFixedThreadPool(10));
			}
			LoggingExecutorService execs = sharedExecs;
			// The overlay is built before the lookup so the close listener can be attached. If the
			// layout lacks CLOSE_BUTTON_ID, the null view throws into the outer catch and the
			// activity finishes.
			ViewGroup layout = new EmptyOverlayInflator(getApplicationContext(), execs).createOverlay();
			
			layout.findViewById(ResourceIds.CLOSE_BUTTON_ID).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button may be pressed before or after the lookup, so adSpace may still
					// be null here.
					if(adSpace != null) {
						try {
							adSpace.cancel();
						} catch (Throwable throwable) {
							logger.error("ERROR:", throwable);
						}
					}
					InterstitialActivity.this.finish();
				}
			});
			
			adSpace = DelayedEntryRegistry.remove(id);
			
			// A missing entry finishes the activity before setContentView, so no empty overlay is
			// ever shown.
			if(adSpace == null) {
				logger.debug("space was null");
				finish();
				return;
			}
			
			setContentView(layout);

			adSpace.show(layout, InterstitialActivity.this);
			
			// AdEngine gets the same executor service as the overlay inflator.
			AdEngine engine = AdEngine.getInstance(new AdContext(getApplicationContext(), execs));
			
			engine.presentIfLoaded(adSpace);
			
		} catch (Throwable ex) {
			logger.error("ERROR:", ex);
			finish();
		}
	}

	@Override
	public void onPause() {
		// Posted to the main looper so the checks run after onPause returns and see flags set up
		// to then. With no YuMe click and no DraraTix listener, the ad is cancelled and the activity
		// closes. After a YuMe click it stays open and only leaves the ad manager.
		super.onPause();

		(new MainThreadHandler(Looper.getMainLooper())).post(new Runnable() {
			@Override
			public void run() {
				// Three outcomes: with neither flag set, the ad is cancelled and the activity
				// finishes. After a YuMe click, only the ad manager's activity is cleared. With
				// only a listener set, nothing here is done beyond the tracker reset below.
				if (!yuMeClicked && draraTixListener == null) {
					Log.d("AdDebug", "finishing in onpause");

					try {
						adSpace.cancel();

					} catch (Throwable throwable) {
						logger.error("ERROR:", throwable);
					}

					finish();

				}
				else if (yuMeClicked) {

					try {
						final LazyAdManager fff = AdManagerHolder.instance;
						if (fff != null)
							fff.clearActivity();
					} catch (Throwable throwable) {
						logger.error("ERROR:", throwable);
					}

				}

				try {
					// Runs in every branch and is undone by onResume, so the tracker names this
					// activity only while it is resumed.
					ActivityTracker.setCurrentActivity(null);
				} catch (Throwable ex) {
					logger.error("ERROR:", ex);
				}
			}
		});
	}

	/**
	 * Puts back what onPause clears. The ad manager and the tracker each have their own try, so a
	 * failure in one does not skip the other.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {
			final LazyAdManager fff = AdManagerHolder.instance;
			if (fff != null)
				fff.setActivity(this);

		} catch (Throwable throwable) {
			logger.error("ERROR:", throwable);
		}

		try {
			ActivityTracker.setCurrentActivity(this);
		} catch (Throwable ex) {
			logger.error("ERROR:", ex);
		}
	}

	/**
	 * With com.WelreNex disabled, only the base onDestroy runs and the ad is not cancelled.
	 */
	@Override
	protected void onDestroy() {
		Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/activities/InterstitialActivity;->onDestroy()V");
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			super.onDestroy();
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.WelreNex", "Lcom/welrenex/activities/InterstitialActivity;->onDestroy()V");
		destroyInterstitial();
		stats.stopMeasure("Lcom/welrenex/activities/InterstitialActivity;->onDestroy()V");
	}

	protected void destroyInterstitial() {

		// Called first because Activity requires super.onDestroy. The cancel below then runs on an
		// already destroyed activity.
		super.onDestroy();

		Log.d("AdDebug", "onDestroy");

		// While a DraraTix listener is set, the ad is not cancelled here. onActivityResult does that
		// once DraraTix reports back.
		if (draraTixListener == null) {
			Log.d("AdDebug", "onDestroy2");

			try {
				adSpace.cancel();

			} catch (Throwable throwable) {
				logger.error("ERROR:", throwable);
			}

			finish();
		}

	}

	/**
	 * Back is ignored when adSpace is null or not cancellable, because super.onBackPressed is only
	 * reached inside the check. The ad is cancelled before the activity closes.
	 */
	@Override
	public void onBackPressed() {
		if(adSpace != null && adSpace.isCancellable()	) {
			try {
				adSpace.cancel();
			} catch (Throwable throwable) {
				logger.error("ERROR:", throwable);
			}
			super.onBackPressed();
		}
	}

	/**
	 * One-way switch that changes what onPause does for the rest of this activity's life.
	 */
	public void setYuMeClicked() {
		yuMeClicked = true;
	}

	/**
	 * Passing null restores the default of cancelling on pause and destroy.
	 */
	public void setHyperMXListener(DraraTixHelper.DraraTixListener lis) {
		draraTixListener = lis;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		Log.d("AdDebug", "onActivityResult " + draraTixListener + " " + adSpace);
		
		// DraraTix results are processed only while a listener is set. The ad is then cancelled and
		// the activity closed.
		if (draraTixListener != null) {
			// The result goes to DraraTix before the ad is cancelled. With adSpace null, the
			// activity is left open.
			processDraraTixActivityResult(this, requestCode, resultCode, intent, draraTixListener);

			if (adSpace != null) {
				try {
					adSpace.cancel();

				} catch (Throwable throwable) {
					logger.error("ERROR:", throwable);
				}
			
				finish();
			} 
		}
	}

	/**
	 * Every call logs each frame of the calling thread's stack, including calls made from onPause
	 * and the close button.
	 */
	@Override
	public void finish() {
		Log.d("AdDebug", "finish");
		for (StackTraceElement elem : Thread.currentThread().getStackTrace())
			Log.d("AdDebug", "elem " + elem);
		super.finish();
	}

	@Override
	public void onOfferCompleted(Offer arg0) {
		if (draraTixListener != null)
			forwardOfferCompleted(draraTixListener, arg0);
	}

	@Override
	public void onOfferCancelled(Offer arg0) {
		if (draraTixListener != null)
			forwardOfferCancelled(draraTixListener, arg0);		
	}
	
	@Override
	public void onNoContentAvailable() {
		if (draraTixListener != null)
			forwardNoContentAvailable(draraTixListener);
	}

	@Override
	public void onUserOptedOut() {
		if (draraTixListener != null)
			forwardUserOptedOut(draraTixListener);
	}

	/**
	 * The forward helpers skip the listener call when the com.draratix SDK is disabled, and time it
	 * otherwise.
	 */
	public static void forwardNoContentAvailable(DraraTixHelper.DraraTixListener listener) {
		Logger.d("DraraTix|SafeDK: Call> Lcom/draratix/android/sdk/DraraTixHelper$DraraTixListener;->onNoContentAvailable()V");
		if (!DexBridge.isSDKEnabled("com.draratix")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.draratix", "Lcom/draratix/android/sdk/DraraTixHelper$DraraTixListener;->onNoContentAvailable()V");
		listener.onNoContentAvailable();
		stats.stopMeasure("Lcom/draratix/android/sdk/DraraTixHelper$DraraTixListener;->onNoContentAvailable()V");
	}

	public static void forwardOfferCancelled(DraraTixHelper.DraraTixListener listener, Offer offer) {
		Logger.d("DraraTix|SafeDK: Call> Lcom/draratix/android/sdk/DraraTixHelper$DraraTixListener;->onOfferCancelled(Lcom/draratix/android/sdk/api/data/Offer;)V");
		if (!DexBridge.isSDKEnabled("com.draratix")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.draratix", "Lcom/draratix/android/sdk/DraraTixHelper$DraraTixListener;->onOfferCancelled(Lcom/draratix/android/sdk/api/data/Offer;)V");
		listener.onOfferCancelled(offer);
		stats.stopMeasure("Lcom/draratix/android/sdk/DraraTixHelper$DraraTixListener;->onOfferCancelled(Lcom/draratix/android/sdk/api/data/Offer;)V");
	}

	public static void forwardOfferCompleted(DraraTixHelper.DraraTixListener listener, Offer offer) {
		Logger.d("DraraTix|SafeDK: Call> Lcom/draratix/android/sdk/DraraTixHelper$DraraTixListener;->onOfferCompleted(Lcom/draratix/android/sdk/api/data/Offer;)V");
		if (!DexBridge.isSDKEnabled("com.draratix")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.draratix", "Lcom/draratix/android/sdk/DraraTixHelper$DraraTixListener;->onOfferCompleted(Lcom/draratix/android/sdk/api/data/Offer;)V");
		listener.onOfferCompleted(offer);
		stats.stopMeasure("Lcom/draratix/android/sdk/DraraTixHelper$DraraTixListener;->onOfferCompleted(Lcom/draratix/android/sdk/api/data/Offer;)V");
	}

	public static void forwardUserOptedOut(DraraTixHelper.DraraTixListener listener) {
		Logger.d("DraraTix|SafeDK: Call> Lcom/draratix/android/sdk/DraraTixHelper$DraraTixListener;->onUserOptedOut()V");
		if (!DexBridge.isSDKEnabled("com.draratix")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.draratix", "Lcom/draratix/android/sdk/DraraTixHelper$DraraTixListener;->onUserOptedOut()V");
		listener.onUserOptedOut();
		stats.stopMeasure("Lcom/draratix/android/sdk/DraraTixHelper$DraraTixListener;->onUserOptedOut()V");
	}

	/**
	 * Same skip-or-time pattern as the forward helpers. With com.draratix disabled, nothing is
	 * processed, but onActivityResult still cancels and finishes.
	 */
	public static void processDraraTixActivityResult(Activity activity, int requestCode, int resultCode, Intent intent, DraraTixHelper.DraraTixListener listener) {
		Logger.d("DraraTix|SafeDK: Call> Lcom/draratix/android/sdk/DraraTixHelper;->processActivityResult(Landroid/app/Activity;IILandroid/content/Intent;Lcom/draratix/android/sdk/DraraTixHelper$DraraTixListener;)V");
		if (!DexBridge.isSDKEnabled("com.draratix")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.draratix", "Lcom/draratix/android/sdk/DraraTixHelper;->processActivityResult(Landroid/app/Activity;IILandroid/content/Intent;Lcom/draratix/android/sdk/DraraTixHelper$DraraTixListener;)V");
		DraraTixHelper.processActivityResult(activity, requestCode, resultCode, intent, listener);
		stats.stopMeasure("Lcom/draratix/android/sdk/DraraTixHelper;->processActivityResult(Landroid/app/Activity;IILandroid/content/Intent;Lcom/draratix/android/sdk/DraraTixHelper$DraraTixListener;)V");
	}

	/**
	 * Returns 0 for a null intent instead of defaultValue. Otherwise it returns the extra, or
	 * defaultValue when the extra is absent.
	 */
	public static int readIntExtra(Intent intent, String name, int defaultValue) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getIntExtra(Ljava/lang/String;I)I");
		if (intent == null) {
			return 0;
		}
		return intent.getIntExtra(name, defaultValue);
	}
}
