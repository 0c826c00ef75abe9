/*
 * Loads Google Mobile Ads banner, native and controller-driven ads from a parameter string carried
 * in an AdConfig2, and hands each result back as an AdInstance. loadAd parses that string into
 * key/value pairs, rejects the request on a low SDK level or a missing ADMOB_APP_ID, then picks
 * the native, banner or AdController2 path. The native and banner paths post the SDK load to the
 * main looper and block the caller on a ValueHolder2 until a listener stores a result or
 * LOAD_TIMEOUT_MS (default 3500) passes, so loadAd must run off the main thread or the posted load
 * cannot start before the wait ends. The static activity and activeAds are shared with
 * updateActivity, which pushes the current Activity to every live controller.
 */
package welrenex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.welrenex.android_lib.R;
import com.safedk.android.internal.partials.WelreNexLocationBridge;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ad provider that loads AdMob banner, native and controller-driven ads. Every load path returns a
 * BlankAdResult instead of throwing when the ad cannot be produced.
 */
public class AdMobAdProvider implements AdProvider {

	/**
	 * Flipped to true by the first loadAd call that gets past parameter parsing.
	 */
	private static boolean initialized;

	static final Logger logger = LoggerFactory.getLogger(AdMobAdProvider.class);

	/**
	 * Weak references let a controller be collected once nothing else holds it; the set is guarded
	 * by synchronizing on itself, and cleared references are pruned in updateActivity.
	 */
	public static Set<WeakReference<AdController2>> activeAds = new HashSet<WeakReference<AdController2>>();
	/**
	 * Its future's AdConfig2 name supplies the semicolon-separated parameter string read by
	 * loadAd.
	 */
	private final ResultSupplier2 configProvider;
	/**
	 * Recomputed from TEST_MODE on every loadAd call and read later by loadNativeAd and
	 * loadBannerAd to decide whether to register a test device.
	 */
	private boolean testMode;

	final Context context;
	final AdContext2 nativeHelper;
	final NativeAppInstallAdView installAdView;
	final NativeContentAdView contentAdView;

	public AdMobAdProvider( final Context aContext,  final AdContext2 aNativeHelper, final ResultSupplier2 aConfigProvider) {
		configProvider=aConfigProvider;
		context=aContext;
		nativeHelper=aNativeHelper;
		// Both native layouts are inflated once, with no parent, when the provider is built.
		installAdView = (NativeAppInstallAdView) ((LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_app_install, null);
		contentAdView = (NativeContentAdView) ((LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_content, null);
	}

	/**
	 * Last Activity given to updateActivity, guarded by lock; loadAd attaches it to each newly
	 * created controller.
	 */
	private static Activity activity;

	private static final Object lock = new Object();


	/**
	 * Locks are taken in the order lock, then activeAds. loadAd2 never holds activeAds while it
	 * waits on lock, so the two cannot deadlock each other.
	 */
	public static synchronized void updateActivity(final Activity aActivity) {
		// The method is also synchronized on the class, so concurrent updateActivity calls run one
		// at a time, and lock keeps activity consistent with what loadAd reads.
		synchronized (lock) {
			activity = aActivity;
			synchronized (activeAds) {
				// Cleared references are collected first and removed after the loop, because
				// removing from activeAds while iterating it would throw
				// ConcurrentModificationException.
				Set<WeakReference<AdController2>> toRemove = new HashSet<WeakReference<AdController2>>();
				for (WeakReference<AdController2> wrac : activeAds) {
					AdController2 controller = wrac.get();
					if (controller == null) {
						toRemove.add(wrac);
						continue;
					}
					// A null activity detaches every live controller through clearActivity instead
					// of attaching.
					if (aActivity != null && controller != null) {
						controller.attachActivity(aActivity);
					} else {
						logger.debug("YuMe activity null");
						if (controller != null) {
							controller.clearActivity();
						}
					}
				}
				activeAds.removeAll(toRemove);
			}
		}
	}

	/**
	 * Splits on ';' and keeps only segments containing '='; the part before the first '=' is the
	 * key and the part after it, up to any second '=', is the value. For example "A=1;;B=" gives A
	 * to "1" and B to "" (split with -1 keeps the empty value), and "K=b=c" gives K to "b". A
	 * repeated key keeps its last value.
	 */
	private static Map<String, String> parseParams(final String aParams) {
		logger.info("parsing params " + aParams);
		Map<String, String> ret = new HashMap<String, String>();
		for (String s : aParams.split(";")) {
			if (s.contains("=")) {
				String[] spl = s.split("=", -1);
				String key = spl[0];
				String value = spl[1];
				ret.put(key, value);
				logger.debug("key = " + key);
				logger.debug("value = " + value);
			}
		}
		return ret;
	}

	@Override
	public AdInstance loadAd(final AdFormat2 adType, final Map<String, String> aExtras) {

		try {
			// Blocks until the config future completes; a failed future or a null name throws and
			// ends in the catch below with a blank result.
			Map<String, String> params = parseParams(((AdConfig2) configProvider.getResultFuture().get()).getName());

			String appId = params.get("ADMOB_APP_ID");

			if (!initialized) {
				initialized = true;
			}
			// Test mode is on only for a case-insensitive "true"; an absent key turns it off.
			this.testMode = params.get("TEST_MODE") != null && params.get("TEST_MODE").equalsIgnoreCase("true");

			String skipVersion = params.get("SKIP_VERSIONS_LESS_THAN");
			if (skipVersion == null) {
				// Without SKIP_VERSIONS_LESS_THAN the minimum SDK level is 15.
				skipVersion = "15";
			}
			
			String bannerModeStr = params.get("BANNER_MODE");
			Boolean bannerMode = false;
			if (bannerModeStr!=null) {
				
				bannerMode = Boolean.parseBoolean(bannerModeStr);
				
			}
			
			String nativeModeStr = params.get("NATIVE_MODE");
			Boolean nativeMode = false;
			if (nativeModeStr!=null) {
				
				nativeMode = Boolean.parseBoolean(nativeModeStr);
				
			}
			

			// For example SKIP_VERSIONS_LESS_THAN=21 on API 19 returns a blank ad; a non-numeric
			// value throws NumberFormatException, which the outer catch turns into a blank result.
			if (Build.VERSION.SDK_INT < Integer.parseInt(skipVersion)) {
				return new BlankAdResult() {};
			}

			if (appId == null) {
				logger.debug("no APP_ID " + appId);
				return new BlankAdResult() {};
			}

			// Within the first three cases NATIVE_MODE is checked before BANNER_MODE, so it wins
			// when both are true; with neither, the AdController2 path runs.
			switch (adType) {
			case STATIC:
			case STATIC_PREFER_VIDEO:
			case VIDEO:
				
				if(nativeMode) {
					
					String width = params.get("AD_WIDTH");
					
					String height = params.get("AD_HEIGHT");
					
					String ignoreLayout = params.get("IGNORE_LAYOUT");
					
					Boolean ignoreStuff = false;
					
					if(ignoreLayout != null) {
						ignoreStuff = Boolean.parseBoolean(ignoreLayout);
					}
					
					// Missing AD_WIDTH or AD_HEIGHT default to 320 and 480; a non-numeric value
					// throws and ends in the outer catch.
					return loadNativeAd(params, new AdSize(width == null?320:Integer.parseInt(width), height == null ? 480:Integer.parseInt(height)), ignoreStuff);
				}
				
				if(bannerMode) {
					
					return loadBannerAd(params, new AdSize(320, 480), appId);
				}
				
				// The controller is registered in activeAds before loading so that a later
				// updateActivity can reach it.
				final AdController2 admobController = new AdController2(context, appId, testMode, params);

				synchronized (activeAds) {
					activeAds.add(new WeakReference<AdController2>(admobController));
				}

				admobController.discard();


				admobController.load();

				// Taking lock means the Activity read here cannot change partway through an
				// updateActivity call.
				synchronized (lock) {
					if (activity != null) {
						admobController.attachActivity(activity);
					}
				}

				StopWatch stopWatch = new StopWatch();

				stopWatch.start();

				// Polls every 100 ms. A failed controller gives a blank ad; only a loaded one
				// produces a PlacementAd.
				while (true) {
					if (admobController != null) {
						if (admobController.isFailed()) {
							return new BlankAdResult() {};
						} else if (admobController.isLoaded()) {
							FrameLayout frameLayout = new FrameLayout(context);

							Callback<Void, AdEvent> st = new Callback<Void,AdEvent>(){

								@Override
								public Void apply(AdEvent aInput) {
									logger.debug("starting " + aInput);
									return null;
								}
								
							};
							
							// The ad wraps an empty FrameLayout; the Activity callback detaches
							// the controller only if it is still loaded when invoked.
							return new PlacementAd(System.currentTimeMillis(), st, new AdViewContainer(nativeHelper, frameLayout), new HashMap<String, String>(params), new AdStateListener() {
								@Override
								public void onShown() {

								}

								@Override
								public void onClosed() {

								}
							}, new Callback<Void, Activity>() {
								@Override
								public Void apply(final Activity aInput) {
									if (admobController != null && admobController.isLoaded()) {
										admobController.detachActivity(aInput);
									}
									return null;
								}
							}, admobController);
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException io) {
						// Restores the interrupt flag so callers further up can still see the
						// interruption.
						Thread.currentThread().interrupt();
						return new BlankAdResult() {};
					}

					// The timeout is re-read after each 100 ms sleep, so with the default 3500 the
					// loop makes about 35 polls; the check follows the sleep, so at least one
					// sleep always happens.
					long position = params.containsKey("LOAD_TIMEOUT_MS") ? Long.parseLong(params.get("LOAD_TIMEOUT_MS")) : 3500;

					if (stopWatch.getTime() > position) {
						break;
					}
				}

				// Reached only when the timeout expires without the controller loading or failing.
				return new BlankAdResult() {};
			case INTERSTITIAL:
				// Interstitial requests are served by the banner loader at AdSize.BANNER, and
				// rewarded requests below at AdSize.MEDIUM_RECTANGLE.
				return loadBannerAd(params, AdSize.BANNER, appId);
			case REWARDED:
				return loadBannerAd(params, AdSize.MEDIUM_RECTANGLE, appId);
			}
		} catch (final Throwable t) {
			logger.error("failed to load admob ad " + t.getLocalizedMessage());
			logger.error("ERROR: " + t.getMessage(), t);
		}
		// Returned after any caught Throwable, or when adType matches none of the listed cases.
		return new BlankAdResult() {};
	}

	/**
	 * Registers each asset view from the install layout with the NativeAppInstallAdView, fills the
	 * text and icon, then shows either the MediaView for video or the first image. Without video
	 * it expects at least one image.
	 */
	void populateInstallAdView(final NativeAppInstallAd nativeAd, final NativeAppInstallAdView iqView) {
		VideoController vc = nativeAd.getVideoController();
		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {

				super.onVideoEnd();
			}
		});
		iqView.setHeadlineView(iqView.findViewById(R.id.appinstall_headline));
		iqView.setBodyView(iqView.findViewById(R.id.appinstall_body));
		iqView.setCallToActionView(iqView.findViewById(R.id.appinstall_call_to_action));
		iqView.setIconView(iqView.findViewById(R.id.appinstall_app_icon));
		iqView.setPriceView(iqView.findViewById(R.id.appinstall_price));
		iqView.setStarRatingView(iqView.findViewById(R.id.appinstall_stars));
		iqView.setStoreView(iqView.findViewById(R.id.appinstall_store));
		((TextView) iqView.getHeadlineView()).setText(nativeAd.getHeadline());
		((TextView) iqView.getBodyView()).setText(nativeAd.getBody());
		((Button) iqView.getCallToActionView()).setText(nativeAd.getCallToAction());
		((ImageView) iqView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

		MediaView mediaView = (MediaView) iqView.findViewById(R.id.appinstall_media);
		ImageView mainImageView = (ImageView) iqView.findViewById(R.id.appinstall_image);
		// Apps can check the VideoController's hasVideoContent property to determine if
		// the NativeAppInstallAd has a video asset.
		if (vc.hasVideoContent()) {
			// With video, the MediaView is registered and the static image view hidden with GONE
			// so it takes no space.
			iqView.setMediaView(mediaView);
			mainImageView.setVisibility(View.GONE);

			// Mute the audio of the ad's video.
			vc.mute(true);
			logger.debug(String.format("Video status: Ad contains a %.2f:1 video asset.", vc.getAspectRatio()));
		} else {
			iqView.setImageView(mainImageView);
			mediaView.setVisibility(View.GONE);

			mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
			logger.debug("Video status: Ad does not contain a video asset.");
		}

		// Absent price, store or rating are hidden with INVISIBLE, which keeps their layout space
		// so the other views do not shift.
		if (nativeAd.getPrice() == null) {
			iqView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			iqView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) iqView.getPriceView()).setText(nativeAd.getPrice());
		}

		if (nativeAd.getStore() == null) {
			iqView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			iqView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) iqView.getStoreView()).setText(nativeAd.getStore());
		}

		if (nativeAd.getStarRating() == null) {
			iqView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) iqView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
			iqView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		// Called last, after every asset view is registered and filled.
		iqView.setNativeAd(nativeAd);
	}

	/**
	 * Same binding as the install ad but for content ads: the image is set only when the ad has
	 * images, and the logo is hidden when absent.
	 */
	void populateContentAdView(final NativeContentAd nativeAd, final NativeContentAdView iqView) {
		iqView.setHeadlineView(iqView.findViewById(R.id.contentad_headline));
		iqView.setImageView(iqView.findViewById(R.id.contentad_image));
		iqView.setBodyView(iqView.findViewById(R.id.contentad_body));
		iqView.setCallToActionView(iqView.findViewById(R.id.contentad_call_to_action));
		iqView.setLogoView(iqView.findViewById(R.id.contentad_logo));
		iqView.setAdvertiserView(iqView.findViewById(R.id.contentad_advertiser));

		((TextView) iqView.getHeadlineView()).setText(nativeAd.getHeadline());
		((TextView) iqView.getBodyView()).setText(nativeAd.getBody());
		((TextView) iqView.getCallToActionView()).setText(nativeAd.getCallToAction());
		((TextView) iqView.getAdvertiserView()).setText(nativeAd.getAdvertiser());

		List<NativeAd.Image> images = nativeAd.getImages();
		if (images.size() > 0) {
			((ImageView) iqView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}

		NativeAd.Image logoImage = nativeAd.getLogo();

		if (logoImage == null) {
			iqView.getLogoView().setVisibility(View.INVISIBLE);
		} else {
			((ImageView) iqView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			iqView.getLogoView().setVisibility(View.VISIBLE);
		}

		iqView.setNativeAd(nativeAd);
	}
	
	private AdInstance loadNativeAd(final Map<String, String> params, AdSize adSize, boolean ignoreLayoutParams) {

		// setValue is synchronized and calls notifyAll, so the waiting loop below wakes as soon as
		// a listener stores a result.
		final ValueHolder2<AdInstance> retriever = new ValueHolder2<AdInstance>(){

			

			@Override
			public synchronized void setValue(final AdInstance aT) {
				try{
					super.setValue(aT);
				}finally{
					notifyAll();
				}	
			}
		};
		
		// The ADMOB_APP_ID value is passed to AdLoader.Builder as the ad unit id.
		final String appId = params.get("ADMOB_APP_ID");

		final ValueHolder2<Disposable> disposableHolder = new ValueHolder2<Disposable>();
		ValueHolder2<Boolean> cancelHolder = new ValueHolder2<Boolean>();

		cancelHolder.setValue(false);
		


			AdLoader adLoader = new AdLoader.Builder(context, appId)
					.forAppInstallAd(new NativeInstallListener(this, params, retriever, false))
					.forContentAd(new NativeContentListener(this, false, params, retriever))
					.withAdListener(new AdListener() {
						// A failed load stores a blank result, which ends the wait early instead
						// of letting it run to the timeout.
						@Override
						public void onAdFailedToLoad(int errorCode) {
							logger.debug("native ad failed to load " + errorCode);
							retriever.setValue(new BlankAdResult() {});
						}
					}).withNativeAdOptions(new NativeAdOptions.Builder().setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT).build()).build();

			AdRequest.Builder builder = new AdRequest.Builder();

			applyBirthday(builder, params);

			applyGender(builder, params);

			applyFamilyPolicy(builder, params);

			applyLocation(context, builder, params);

			if (testMode) {
				// The test device id is the uppercase MD5 hex of the device's ANDROID_ID.
				builder.addTestDevice(md5(android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)).toUpperCase());
			}

			final AdRequest request = builder.build();
			final AdLoader loader = adLoader;
			// The load is posted to the main looper while this thread waits below.
			new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {

					loader.loadAd(request);
				}
			});

			long sleepTime = params.containsKey("LOAD_TIMEOUT_MS") ? Long.parseLong(params.get("LOAD_TIMEOUT_MS")) : 3500;

			StopWatch stopWatch = new StopWatch();
			stopWatch.start();

			// Waiting in 20 ms slices under the retriever's monitor means the timeout is checked
			// about every 20 ms even if no notify arrives.
			synchronized (retriever) {
				while (retriever.get() == null) {
					boolean tis = false;
					try {
						retriever.wait(20);
					} catch (final InterruptedException e) {
						tis = true;
					}

					if (sleepTime < stopWatch.getTime()) {
						logger.info("TIMEOUT EXPIRED");
						tis = true;
					}

					// Interruption or timeout both return a blank ad after disposing any
					// Disposable found in the holder.
					if (tis) {
						cancelHolder.setValue(true);

						Disposable d = disposableHolder.get();
						if (d != null) {
							d.dispose();
						}

						logger.error("Interrupted during refresh");
						return new BlankAdResult() {};

					}
				}
			}

			AdInstance ret = retriever.get();
			
			logger.debug("returning ad unit " + ret);
			
			return retriever.get();
		
	
		
	}
	
	/**
	 * appId is used as the AdView's ad unit id; BannerListener receives the retriever and the view
	 * so it can store the result.
	 */
	private AdInstance loadBannerAd(final Map<String, String> params, AdSize adSize, final String appId) {

		final ValueHolder2<AdInstance> retriever = new ValueHolder2<AdInstance>(){

			

			@Override
			public synchronized void setValue(final AdInstance aT) {
				try{
					super.setValue(aT);
				}finally{
					notifyAll();
				}	
			}
		};

		ValueHolder2 <Disposable> disposableHolder = new ValueHolder2<Disposable>();
		ValueHolder2 <Boolean> cancelHolder = new ValueHolder2<Boolean>();

		cancelHolder.setValue(false);
		
		
		final AdView adView = new AdView(context);
			adView.setAdListener(new BannerListener(this, retriever, adView, params));
			
			AdRequest.Builder builder = new AdRequest.Builder();
			
			applyBirthday(builder, params);
			
			applyGender(builder, params);
			
			applyFamilyPolicy(builder, params);
			
			applyLocation(context, builder, params);

			if(testMode) {
				
				builder.addTestDevice(md5(android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)).toUpperCase());
				
			}
			
			
			final AdRequest request = builder.build();
			
			// Unit id and size are set before the load is posted, since the load needs both.
			adView.setAdUnitId(appId);
			adView.setAdSize(adSize);
			final AdView view = adView;
			new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					view.loadAd(request);
				}
			});
			
			long sleepTime = params.containsKey("LOAD_TIMEOUT_MS") ? Long.parseLong(params.get("LOAD_TIMEOUT_MS")) : 3500;

			StopWatch stopWatch = new StopWatch();
			stopWatch.start();

			synchronized (retriever) {
				while (retriever.get() == null) {
					boolean tis = false;
					try {
						retriever.wait(20);
					} catch (final InterruptedException e) {
						tis = true;
					}

					if (sleepTime < stopWatch.getTime()) {
						logger.info("TIMEOUT EXPIRED");
						tis = true;
					}

					if (tis) {
						cancelHolder.setValue(true);

						Disposable d = disposableHolder.get();
						if (d != null) {
							d.dispose();
						}
						// On interruption or timeout the AdView is destroyed on the main thread,
						// the thread it was loaded on.
						new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								view.destroy();
							}
						});
						logger.error("Interrupted during refresh");
						return new BlankAdResult() {};

					}
				}
			}

			AdInstance ret = retriever.get();
			
			logger.debug("returning ad unit " + ret);
			
			return retriever.get();
		
		
	}

	

	/**
	 * Adds a location only if fine or coarse location permission is granted; it passes the
	 * LocationManager and GPS_PROVIDER to WelreNexLocationBridge and uses its result. Any
	 * Throwable is logged and the request is built without a location.
	 */
	static void applyLocation(final Context aContext, final AdRequest.Builder aBuilder, final Map<String, String> aParams) {
		try {
			LocationManager lm = (LocationManager) aContext.getSystemService(Context.LOCATION_SERVICE);
			if ((ActivityCompat.checkSelfPermission(aContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||

					(ActivityCompat.checkSelfPermission(aContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
				aBuilder.setLocation(WelreNexLocationBridge.locationManagerGetLastKnownLocation(lm, LocationManager.GPS_PROVIDER));
			}
		} catch (final Throwable t) {
			logger.error("ERROR from getLocation(): ", t);

		}
	}

	static void applyFamilyPolicy(final AdRequest.Builder aBuilder, final Map<String, String> aParams) {

		// An absent key, or any value other than a case-insensitive "true", yields false.
		aBuilder.setIsDesignedForFamilies(					
				aParams.containsKey("USER_DATA_FOR_FAMILIES") ? 
						Boolean.parseBoolean(aParams.get("USER_DATA_FOR_FAMILIES")) : false);
	}
	

	/**
	 * Only "m" or "f", in either case, set a gender; any other value leaves it unset.
	 */
	static void applyGender(final AdRequest.Builder aBuilder, final Map<String, String> aParams) {

		if (aParams.containsKey("USER_DATA_GENDER")) {

			if(aParams.get("USER_DATA_GENDER").equalsIgnoreCase("m")) {
				aBuilder.setGender(AdRequest.GENDER_MALE);				
			} else if(aParams.get("USER_DATA_GENDER").equalsIgnoreCase("f")) {
				aBuilder.setGender(AdRequest.GENDER_FEMALE);
			}
		}
	}
	
	/**
	 * Hex digest of s encoded with the platform default charset, two lowercase digits per byte;
	 * for example byte 0x0A gives "a", padded to "0a". Returns an empty string if MD5 is
	 * unavailable.
	 */
	public final static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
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
	
	/**
	 * USER_DATA_BIRTH_DATE takes precedence over USER_DATA_AGE; an unparsable date is logged and
	 * no birthday is set.
	 */
	public static void applyBirthday(AdRequest.Builder builder, final Map<String, String> params) {

		if (params.containsKey("USER_DATA_BIRTH_DATE")) {	

			// Day/month/year order; a single-digit month needs no padding.
			SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy");

			try {
				
				builder.setBirthday(format.parse(params.get("USER_DATA_BIRTH_DATE")));
				
			} catch (ParseException e) {
				logger.error("ERROR", e);
			}
			
		} else if(params.containsKey("USER_DATA_AGE")) {
			
			try {
				
				int age = Integer.parseInt(params.get("USER_DATA_AGE"));
				
				Calendar today = Calendar.getInstance();
				
				// Subtracts the age from the current year, keeping today's month and day; for
				// example an age of 30 gives today's date 30 years back. A non-numeric age throws
				// and is logged with no birthday set.
				today.set(Calendar.YEAR, today.get(Calendar.YEAR) - age);

				builder.setBirthday(today.getTime());

			} catch (final Throwable t) {
				logger.error("ERROR", t);

			}			
		}
	}
}
