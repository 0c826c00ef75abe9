package welrenex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.safedk.android.internal.partials.WelreNexNetworkBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SDK's context on Android: device and app info, the app's files, the main thread, the
 * network listeners, assets and the module registry. The device and app getters give what the
 * request keys that AdRequester fills with them mean; each says which key.
 */
public class AdContext implements AdContext2 {

	private static final Logger logger = LoggerFactory.getLogger(AdContext.class);

	private final Context context;
	private final MainThreadHandler mainThread = new MainThreadHandler();
	private final TaskExecutor mainExecutor = new TaskExecutor() {
		@Override
		public void execute(Runnable runnable) {
			mainThread.post(runnable);
		}

		@Override
		public void executeDelayed(Runnable runnable, long delayMs) {
			mainThread.postDelayed(runnable, delayMs);
		}
	};
	private final List<LoadCallback> networkListeners = new CopyOnWriteArrayList<LoadCallback>();
	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context receiver, Intent intent) {
			NetworkInfo network = WelreNexNetworkBridge.connectivityManagerGetActiveNetworkInfo(
					(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
			for (LoadCallback listener : networkListeners) {
				listener.onComplete(network != null && network.isConnected());
			}
		}
	};

	/** The render engines' background work. */
	private final ExecutorService executor;

	public AdContext(Context context, ExecutorService executor) {
		this.context = context.getApplicationContext();
		this.executor = executor;
	}

	public Context getContext() {
		return context;
	}

	/** The main thread, for the front's view work. */
	public Executor mainThread() {
		return mainThread::post;
	}

	/** The main thread's handler. */
	public MainThreadHandler getPoster() {
		return mainThread;
	}

	/** APPLICATION_NAME: the app's label. */
	@Override
	public String getAppId() {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	/** DEVICE_DENSITY: the display's density factor. */
	@Override
	public String getAdvertisingId() {
		return String.valueOf(metrics().density);
	}

	@Override
	public String getDeviceId() {
		return getRegion();
	}

	/** NETWORK_CONNECTION: the active network's type name, such as "WIFI"; "" offline. */
	@Override
	public String getDeviceModel() {
		NetworkInfo network = WelreNexNetworkBridge.connectivityManagerGetActiveNetworkInfo(
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		return network == null || network.getTypeName() == null ? "" : network.getTypeName();
	}

	/** DEVICE_OSV: the API level. */
	@Override
	public String getOsVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** IOS_IDV: an iOS vendor id, none on Android. */
	@Override
	public String getUserAgent() {
		return "";
	}

	/** SCREEN_WIDTH and SCREEN_HEIGHT in pixels. */
	@Override
	public int[] getScreenDimensions() {
		DisplayMetrics metrics = metrics();
		return new int[] {metrics.widthPixels, metrics.heightPixels};
	}

	/** MAX_DL_SPEED: not measured. */
	@Override
	public String getScreenDensity() {
		return "";
	}

	/** DEVICE_MAKE: the brand. */
	@Override
	public String getCountryCode() {
		return Build.BRAND;
	}

	/** ANDROID_ID. */
	@Override
	public String getRegion() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** DEVICE_MANUFACTURER. */
	@Override
	public String getLanguage() {
		return Build.MANUFACTURER;
	}

	/** IMEI: not read. */
	@Override
	public String getTimezone() {
		return "";
	}

	/** USER_AGENT: the platform's HTTP user agent. */
	@Override
	public String getPackageName() {
		return System.getProperty("http.agent", "");
	}

	/** DEVICE_OSV_NAME: the release name, such as "15". */
	@Override
	public String getAppName() {
		return Build.VERSION.RELEASE;
	}

	/** DEVICE_OS. */
	@Override
	public String getBundleId() {
		return "android";
	}

	@Override
	public String getStoreUrl() {
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}

	/** UNHASHED_APPLE_IDFA_OR_GOOGLE_ADID, GOOGLE_ID and IOS_IDA: the advertising id, "" without one. */
	@Override
	public String getSdkVersion() {
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception e) {
			logger.warn("no advertising id", e);
			return "";
		}
	}

	/** CARRIER: the network operator's name. */
	@Override
	public String getSessionId() {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephony == null ? "" : telephony.getNetworkOperatorName();
	}

	@Override
	public boolean isTestMode() {
		return false;
	}

	/** Whether the app is a debuggable build. */
	@Override
	public boolean isDebug() {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	@Override
	public List<String> getTestDeviceIds() {
		return new ArrayList<String>();
	}

	/** DEVICE_PRODUCT. */
	@Override
	public String getConnectionType() {
		return Build.PRODUCT;
	}

	/** DEVICE_MODEL. */
	@Override
	public String getCarrier() {
		return Build.MODEL;
	}

	/** DEVICE_TYPE: true on a tablet. */
	@Override
	public boolean hasConsent() {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	/** PACKAGE_NAME. */
	@Override
	public String getUserId() {
		return context.getPackageName();
	}

	/** DEVICE_MODEL_ENCODED, before encoding. */
	@Override
	public String getRawDeviceModel() {
		return Build.MODEL;
	}

	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}

	/** GPS_FOUND, GPS_LAT and GPS_LONG: the SDK reads no location. */
	@Override
	public HashMap<String, String> getRequestHeaders() {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("GPS_FOUND", "false");
		return headers;
	}

	/** A private directory of the app, made when missing. */
	@Override
	public File resolveFile(String path) {
		return context.getDir(path, Context.MODE_PRIVATE);
	}

	@Override
	public File getFilesDir() {
		return context.getFilesDir();
	}

	@Override
	public File getCacheDir() {
		return context.getCacheDir();
	}

	/** An image from the app's files; null when it cannot be read. */
	@Override
	public AdAsset loadAsset(File file) {
		Drawable drawable = file.isFile() ? Drawable.createFromPath(file.getPath()) : null;
		return drawable == null ? null : new CachedImage(drawable);
	}

	/** The main thread. */
	@Override
	public TaskExecutor getExecutor() {
		return mainExecutor;
	}

	@Override
	public void runOn(Runnable runnable, TaskExecutor target) {
		target.execute(runnable);
	}

	/**
	 * Tells the listener of each change of the network connection, with whether it is connected.
	 */
	@Override
	public synchronized void addListener(LoadCallback listener) {
		if (networkListeners.isEmpty()) {
			context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		networkListeners.add(listener);
	}

	@Override
	public synchronized void removeListener(LoadCallback listener) {
		if (networkListeners.remove(listener) && networkListeners.isEmpty()) {
			context.unregisterReceiver(networkReceiver);
		}
	}

	/**
	 * The mediation module of an ad config's kind (AdConfig2.getSourceTypeId()): 1 Google ads, 2 AppNext,
	 * 3 HyperMX, 4 Vungle, 5 Tapjoy, 6 InMobi; null, for the own ad provider, when the kind has none.
	 */
	@Override
	public ProviderSource createTask(int kind, ResultSupplier2 config, ExecutorService executor) {
		switch (kind) {
		case 1:
			return new GenericAdFactory(this, config, executor);
		case 2:
			return new AppNextAdFactory(this, config, executor);
		case 3:
			return new HyperMxAdProvider(this, config, executor);
		case 4:
			return new AdProvider3(this, config, executor);
		case 5:
			return new TapjoyAdModule(this, config, executor);
		case 6:
			final InMobiAdProvider inMobi = new InMobiAdProvider(context, this, config);
			return () -> inMobi;
		default:
			return null;
		}
	}

	// The render engines, as RenderedAd's SELECT_ENGINE_TYPE_* properties name them.

	/**
	 * URL_VIDEO: an HTML page in a web view, with its video callbacks. This engine declares no
	 * checked exception, so a page that cannot render fails the load unchecked.
	 */
	@Override
	public AdContent createInterstitialEngine(AdContext2 context, Map<String, String> params, AdViewListener listener) {
		try {
			return new WebViewAd(this.context, context, params, listener, executor);
		} catch (AdException e) {
			throw new IllegalArgumentException("web view ad not renderable: " + e.getMessage(), e);
		}
	}

	/** IMAGE: an image with a click URL. */
	@Override
	public AdContent createRewardedEngine(AdContext2 context, Map<String, String> params, AdViewListener listener) throws HighlanderException {
		try {
			return new NativeImageAd(this.context, context, params, listener, executor);
		} catch (AdException e) {
			throw new HighlanderException("image ad not renderable: " + e.getMessage());
		}
	}

	/** VAST: a VAST document's video. */
	@Override
	public AdContent createVideoEngine(AdContext2 context, Map<String, String> params, AdViewListener listener) throws HighlanderException {
		try {
			return new VastVideoController(this.context, context, params, listener, executor);
		} catch (AdException e) {
			throw new HighlanderException("VAST ad not renderable: " + e.getMessage());
		}
	}

	/**
	 * MRAID: a page whose script plays its video through MraidInterface. This engine declares no
	 * checked exception, so a page that cannot render fails the load unchecked.
	 */
	@Override
	public AdContent createNativeEngine(AdContext2 context, Map<String, String> params, AdViewListener listener) {
		try {
			return new MraidAd(this.context, context, params, listener, executor);
		} catch (AdException e) {
			throw new IllegalArgumentException("MRAID ad not renderable: " + e.getMessage(), e);
		}
	}

	/**
	 * URL_WEBVIEW: the web view ad that fetchAd loads, once its page reports it loaded (or at once
	 * for a page forwarded to the URL web view).
	 */
	@Override
	public AdContent createBannerEngine(AdContext2 context, Map<String, String> params, AdViewListener listener) throws HighlanderException {
		return new AdResultWaiter().await(context, params, listener);
	}

	/** CUSTOM_VIDEO: no such engine is in the SDK's tree. */
	@Override
	public AdContent createSplashEngine(AdContext2 context, Map<String, String> params, AdViewListener listener) throws HighlanderException {
		throw new HighlanderException("no custom video render engine");
	}

	/** Loads a web view ad; the callback hears the result. */
	@Override
	public void fetchAd(AdContext2 context, Map<String, String> params, AdViewListener listener, Callback<Void, AdResult> callback) throws HighlanderException {
		try {
			new WebViewAdLoader(this.context, context, params, listener, executor, callback);
		} catch (AdException e) {
			throw new HighlanderException("web view ad not loadable: " + e.getMessage());
		}
	}

	/** A holder of an ad's view: load() gives it the view that the render engine made. */
	@Override
	public AsyncLoader getLoader() {
		return new AsyncLoader() {
			private volatile ResultSupplier view;

			@Override
			public void load(ResultSupplier supplier, AdEventSink sink) {
				view = supplier;
			}

			@Override
			public Object get() {
				ResultSupplier supplier = view;
				return supplier == null ? null : supplier.get();
			}
		};
	}
}
