/*
 * Wraps a single AdMob ad, either interstitial or rewarded video, behind one controller that loads
 * it, shows it and forwards its lifecycle events to an AdController2.AdStateListener. load chooses
 * the ad type from the params map, attaches SDK listeners and queues the request on the main
 * looper, where loadInterstitial or loadRewarded builds it. The SDK listeners set the shared
 * loaded and failed flags, which callers poll through isLoaded and isFailed, and turn open,
 * reward, close and leave-app events into onReady, onResult and onDismissed calls. show2 and
 * destroy2 act on whichever ad load created.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdController {
	private static final Logger logger = LoggerFactory.getLogger(AdController.class);
	private final Context context;
	private final String adUnitId;
	private InterstitialAd interstitialAd;
	private RewardedVideoAd rewardedVideoAd;
	private final Map<String, String> params;
	private final boolean testMode;
	/**
	 * Written from SDK listener callbacks and never reset, so once either flag becomes true it
	 * stays true for this controller's lifetime.
	 */
	boolean loaded;
	boolean failed;
	/**
	 * Starts as a no-op listener, so events that arrive before setCallback are dropped; the null
	 * checks in the listeners only matter after setCallback(null).
	 */
	AdController2.AdStateListener callback = new AdController2.AdStateListener() {
		@Override
		public void onReady() {
		}

		@Override
		public void onDismissed() {
		}

		@Override
		public void onResult(boolean dismissedWithoutClick) {
		}
	};

	public AdController(Context context, String adUnitId, boolean testMode, Map<String, String> params) {
		this.params = params;
		this.testMode = testMode;

		this.context = context;
		this.adUnitId = adUnitId;
	}

	public void load(final Activity activity) {

		Handler handler = new MainThreadHandler(Looper.getMainLooper());

		// An ad object is created only on the first successful call; a later call with a rewarded
		// ad already present pauses it instead, and a call with a null activity or ad unit id does
		// nothing unless a rewarded ad exists.
		if (activity != null && adUnitId != null && interstitialAd == null && rewardedVideoAd == null) {
			// Only the exact value "REWARDED" selects rewarded video; a missing key or any other
			// value falls through to an interstitial.
			if ("REWARDED".equals(params.get("ADMOB_AD_TYPE"))) {

				handler.post(new Runnable() {
					@Override
					public void run() {
						// The rewarded instance is obtained inside the posted runnable, so
						// rewardedVideoAd stays null until the main looper runs it, and show2
						// called before then shows nothing.
						rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity.getApplicationContext());
						rewardedVideoAd.resume(activity);
						rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
							@Override
							public void onRewardedVideoAdLoaded() {
								loaded = true;
							}

							@Override
							public void onRewardedVideoAdOpened() {
								AdController2.AdStateListener callback = AdController.this.callback;
								if (callback != null) {
									callback.onReady();
								}
							}

							@Override
							public void onRewardedVideoStarted() {
								AdController2.AdStateListener callback = AdController.this.callback;
								if (callback != null) {
									callback.onReady();
								}
							}

							@Override
							public void onRewardedVideoAdClosed() {
								AdController2.AdStateListener callback = AdController.this.callback;
								if (callback != null) {
									callback.onResult(true);
									callback.onDismissed();
								}
							}

							@Override
							public void onRewarded(RewardItem rewardItem) {
								AdController2.AdStateListener callback = AdController.this.callback;
								if (callback != null) {
									// A reward reports false without dismissing; the close that
									// follows then reports true and dismisses, so a rewarded
									// viewing reaches the listener as onResult(false) followed by
									// onResult(true) and onDismissed.
									callback.onResult(false);
								}
							}

							@Override
							public void onRewardedVideoAdLeftApplication() {
								AdController2.AdStateListener callback = AdController.this.callback;
								if (callback != null) {
									callback.onResult(true);
									callback.onDismissed();
								}
							}

							@Override
							public void onRewardedVideoAdFailedToLoad(int i) {
								failed = true;
							}
						});
						loadRewarded();
					}
				});
			} else {
				// Unlike the rewarded path, the interstitial object and its listeners are set up
				// on the calling thread, and only the load request is posted to the main looper.
				interstitialAd = new InterstitialAd(activity.getApplicationContext());
				interstitialAd.setAdUnitId(adUnitId);
				interstitialAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
					@Override
					public void onRewardedVideoAdLoaded() {
					}

					@Override
					public void onRewardedVideoAdOpened() {
						AdController2.AdStateListener callback = AdController.this.callback;
						if (callback != null) {
							callback.onReady();
						}
					}

					@Override
					public void onRewardedVideoStarted() {
						AdController2.AdStateListener callback = AdController.this.callback;
						if (callback != null) {
							callback.onReady();
						}
					}

					@Override
					public void onRewardedVideoAdClosed() {
						AdController2.AdStateListener callback = AdController.this.callback;
						if (callback != null) {
							callback.onResult(true);
							callback.onDismissed();
						}
					}

					@Override
					public void onRewarded(RewardItem rewardItem) {
						AdController2.AdStateListener callback = AdController.this.callback;
						if (callback != null) {
							callback.onResult(false);
						}
					}

					@Override
					public void onRewardedVideoAdLeftApplication() {
						AdController2.AdStateListener callback = AdController.this.callback;
						if (callback != null) {
							callback.onResult(true);
							callback.onDismissed();
						}
					}

					@Override
					public void onRewardedVideoAdFailedToLoad(int i) {
					}
				});
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						AdController2.AdStateListener callback = AdController.this.callback;
						if (callback != null) {
							callback.onResult(true);
							callback.onDismissed();
						}
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						loaded = true;
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
					}

					@Override
					public void onAdFailedToLoad(int i) {
						super.onAdFailedToLoad(i);
						failed = true;
					}

					@Override
					public void onAdLeftApplication() {
						super.onAdLeftApplication();
						AdController2.AdStateListener callback = AdController.this.callback;
						if (callback != null) {
							callback.onResult(true);
							callback.onDismissed();
						}
					}
				});
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadInterstitial();
					}
				});
			}
		} else if (rewardedVideoAd != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					rewardedVideoAd.pause(context);
				}
			});

		}
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	 * digits, or an empty string if MD5 is unavailable.
	 */
	public static final String md5(final String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// The 0xFF mask keeps negative bytes positive: byte -1 becomes 255 and gives "ff"
				// rather than "ffffffff", while byte 10 gives "a", which the loop pads to "0a".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return "";
	}

	private void loadInterstitial() {
		AdRequest.Builder builder = new AdRequest.Builder();

		// Both request builders apply the same birthday, gender, family-policy and location
		// settings from params, so a targeting change has to be made in both.
		AdMobAdProvider.applyBirthday(builder, params);
		AdMobAdProvider.applyGender(builder, params);
		AdMobAdProvider.applyFamilyPolicy(builder, params);
		AdMobAdProvider.applyLocation(context, builder, params);

		if (testMode) {
			// Registers this device as a test device using the uppercased MD5 of its ANDROID_ID;
			// this runs only when testMode is set.
			builder.addTestDevice(md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase());
		}
		AdRequest adRequest = builder.build();
		interstitialAd.loadAd(adRequest);
	}

	private void loadRewarded() {
		AdRequest.Builder builder = new AdRequest.Builder();

		AdMobAdProvider.applyBirthday(builder, params);
		AdMobAdProvider.applyGender(builder, params);
		AdMobAdProvider.applyFamilyPolicy(builder, params);
		AdMobAdProvider.applyLocation(context, builder, params);
		Bundle bundle = new Bundle();
		// Passed to the AdMob adapter as network extras; only the rewarded request carries this
		// bundle.
		bundle.putBoolean("_noRefresh", true);
		builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);


		if (testMode) {
			builder.addTestDevice(md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase());
		}
		AdRequest adRequest = builder.build();
		rewardedVideoAd.loadAd(adUnitId, adRequest);
	}

	/**
	 * Releases only the rewarded ad, on the main looper; an interstitial controller is left
	 * untouched.
	 */
	public void destroy2() {
		destroyRewarded();
	}

	private void destroyRewarded() {
		if (rewardedVideoAd != null) {
			Handler handler = new MainThreadHandler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					rewardedVideoAd.destroy(context);
				}
			});

		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isFailed() {
		return failed;
	}

	public void setCallback(AdController2.AdStateListener callback) {
		this.callback = callback;
	}

	/**
	 * Does not check isLoaded; the ad's own show call is made on the activity's UI thread, and
	 * nothing happens if load has not created an ad yet.
	 */
	public void show2(final Activity activity) {
		if (interstitialAd != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					interstitialAd.show();
				}
			});
		} else if (rewardedVideoAd != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rewardedVideoAd.show();
				}
			});
		}
	}
}
