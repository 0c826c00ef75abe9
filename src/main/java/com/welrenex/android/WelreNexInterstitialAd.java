package com.welrenex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welrenex.activities.InterstitialActivity;
import com.welrenex.postitial.AdEngine;
import com.welrenex.postitial.loader.LoadedAd;

import welrenex.Ad;
import welrenex.AdContext;
import welrenex.AdEvent;
import welrenex.AdEventsForwarder;
import welrenex.AdLoader4;
import welrenex.AdResult;
import welrenex.BannerAd;
import welrenex.DelayedEntryRegistry;
import welrenex.HyperMxAd;
import welrenex.LoadedAd2;
import welrenex.MapChangeListener;
import welrenex.PlacementAd;
import welrenex.RegistryEntry;
import welrenex.TapjoyLoadedAd;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * An interstitial ad of one placement. Made, it starts loading through the engine;
 * presentIfLoaded opens InterstitialActivity, which takes the ad from DelayedEntryRegistry and
 * shows it full screen. The listener hears each event once, on the main thread.
 */
public class WelreNexInterstitialAd {

	private final Context context;
	private final String placementId;
	// The engine holds the session and the forwarder holds the listener weakly: this ad keeps both.
	private final AdEventsListener listener;
	private final AdEventsForwarder forwarder;
	private final AdContext adContext;
	private final Space space = new Space();

	public WelreNexInterstitialAd(Context context, String placementId, AdEventsListener listener) {
		this.context = context;
		this.placementId = placementId;
		this.listener = listener;
		forwarder = new AdEventsForwarder(listener);
		adContext = new AdContext(context, Executors.newCachedThreadPool());
		AdEngine.getInstance(adContext).loadAd(space);
	}

	public boolean isAdLoaded() {
		return AdEngine.getInstance(adContext).isAdLoaded(space);
	}

	/**
	 * Opens the interstitial screen when the ad is loaded; the screen must take it from the
	 * registry within the registry's ten seconds.
	 */
	public void presentIfLoaded() {
		if (!isAdLoaded()) {
			return;
		}
		Intent intent = new Intent(context, InterstitialActivity.class);
		intent.putExtra(InterstitialActivity.LOADED_AD, DelayedEntryRegistry.register(space));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void cancel() {
		space.cancel();
	}

	/**
	 * The ad's session in the engine, and the space that the interstitial screen shows it in. The
	 * shown ad's property flags tell of its video and of its own dismissal.
	 */
	private class Space implements RegistryEntry, MapChangeListener {
		private AdLoader4 loader;
		private ViewGroup layout;
		private Activity activity;
		private volatile Ad ad;
		private volatile boolean videoPlaying;
		private volatile boolean closed;

		@Override
		public String getUrl() {
			return WelreNexBannerView.ENVIRONMENT;
		}

		/** The tree names no trigger for an interstitial that the app asks for: the app's first, LAUNCH. */
		@Override
		public AdEvent getAdInfo() {
			return AdEvent.LAUNCH;
		}

		@Override
		public Map<String, String> getParams() {
			return new HashMap<String, String>();
		}

		@Override
		public String getId() {
			return placementId;
		}

		@Override
		public void setLifecycleListener(AdLoader4 loader) {
			this.loader = loader;
		}

		@Override
		public AdLoader4 getLifecycleListener() {
			return loader;
		}

		@Override
		public void start() {
			forwarder.adLoaded();
		}

		/** No ad: the load failed, or the screen got none to show, which closes it. */
		@Override
		public void stop() {
			if (!closed) {
				forwarder.adFailedToLoad();
				if (activity != null) {
					cancel();
				}
			}
		}

		@Override
		public void setEventListener(AdResult skipped) {
			stop();
		}

		@Override
		public void show(ViewGroup layout, Activity activity) {
			this.layout = layout;
			this.activity = activity;
		}

		/** Comes on the engine's callback thread; the ad goes into the screen's layout on the main thread. */
		@Override
		public void onAdLoaded(final LoadedAd loaded) {
			adContext.mainThread().execute(new Runnable() {
				@Override
				public void run() {
					ad = loaded.getRefreshedAd();
					// Above the overlay's empty holder, below its close button; the engines lay their
					// views out in a RelativeLayout.
					layout.addView((View) ad.adView().get(), 1, new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					ad.getListener().onShown();
					ad.getPropertyStates().addListener(Space.this);
					ad.getLoadedParams().getListener().onItemUpdated(getAdInfo());
					forwarder.adImpression();
					// The mediation modules' ads show themselves from the screen's activity.
					if (ad instanceof HyperMxAd) {
						((InterstitialActivity) activity).setHyperMXListener(((HyperMxAd) ad).getActivityHolder());
						((HyperMxAd) ad).onActivity(activity);
					} else if (ad instanceof LoadedAd2) {
						((LoadedAd2) ad).forwardActivity(activity);
					} else if (ad instanceof TapjoyLoadedAd) {
						((TapjoyLoadedAd) ad).attachActivity(activity);
					} else if (ad instanceof PlacementAd) {
						((PlacementAd) ad).forwardActivity(activity);
					} else if (ad instanceof BannerAd) {
						((BannerAd) ad).forwardActivity(activity);
					}
				}
			});
		}

		@Override
		public void onValueChanged(String key, String value, String oldValue) {
			if (!"true".equals(value)) {
				return;
			}
			if ("VIDEO_STARTED".equals(key)) {
				videoPlaying = true;
				forwarder.videoStarted();
			} else if ("VIDEO_DONE".equals(key) || "VIDEO_SKIPPED".equals(key)) {
				videoPlaying = false;
				forwarder.videoCompleted("VIDEO_SKIPPED".equals(key));
			} else if ("ON_DISMISSED".equals(key)) {
				cancel();
			}
		}

		/** Back may close the ad, but not while its video plays. */
		@Override
		public boolean isCancellable() {
			return !videoPlaying;
		}

		/** Closes the ad once: the close button, back, leaving the screen, the ad itself, or the app. */
		@Override
		public void cancel() {
			if (closed) {
				return;
			}
			closed = true;
			if (ad != null) {
				ad.getLoadedParams().getListener().onItemRemoved(getAdInfo());
				forwarder.adDismissed();
			}
			AdEngine.getInstance(adContext).cancel(this);
			if (activity != null) {
				adContext.mainThread().execute(new Runnable() {
					@Override
					public void run() {
						activity.finish();
					}
				});
			}
		}
	}
}
