/*
 * Provides ads for one network by reading a semicolon-separated config string, checking the device
 * API level and an app id, and picking a result by ad format; every path of loadAd returns an
 * empty BlankAdResult subclass. A static activity shared by all instances is pushed through
 * setActivity to each ActivityBinding still reachable from the weak-reference set adRefs.
 * setActivity holds the class monitor, then lock, then adRefs, in that order.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.LoggerFactory;

public class AdMobAdLoader implements AdProvider {
	private static org.slf4j.Logger log;

	/**
	 * Weak references let bindings be garbage-collected; cleared entries are pruned the next time
	 * setActivity runs.
	 */
	public static Set<WeakReference<ActivityBinding>> adRefs;
	
	private final Context context;
	private final AdContext2 sessionProvider;
	private final ResultSupplier2 configProvider;

	// start time is only measured when SafeDK reports the SDK as enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/bg;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/bg;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/bg;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	/**
	 * Called from the static block, so adRefs and lock exist before any setActivity call; lock is
	 * declared further down but assigned here.
	 */
	static void initStatics() {
		log = LoggerFactory.getLogger(AdMobAdLoader.class);
		adRefs = new HashSet<WeakReference<ActivityBinding>>();
		lock = new Object();
	}

	public AdMobAdLoader(Context context, AdContext2 sessionProvider, ResultSupplier2 configProvider) {
		this.configProvider = configProvider;
		this.context = context;
		this.sessionProvider = sessionProvider;		
	}
	
	private static Object lock;
	private static Activity activity;
    
    public static synchronized void setActivity(Activity act) {
    	synchronized (lock) {
			activity = act;
			synchronized (adRefs) {
				// Cleared references are gathered and removed after the loop, because removing
				// from the HashSet while iterating it would throw ConcurrentModificationException.
				Set<WeakReference<ActivityBinding>> stale = new HashSet<WeakReference<ActivityBinding>>();
				for (WeakReference<ActivityBinding> ref : adRefs) {
					ActivityBinding theYuMe = ref.get();
					if (theYuMe == null) {
						stale.add(ref);
					} else {
						// A null act clears every live binding instead of setting it.
						if (act != null && theYuMe != null) {
							theYuMe.setActivity(act);
						} else {
							log.debug("YuMe activity null");
							if (theYuMe != null) {
								theYuMe.clearActivity();
							}
						}
					}
				}
				adRefs.removeAll(stale);
			}
		}
    }
    
	/**
	 * Parses "A=1;B;C=3" into {A=1, C=3}. Entries without '=' are skipped, and a repeated key
	 * keeps its last value. "a=b=c" keeps only "b". "k=" gives k an empty value.
	 */
	private static Map<String, String> parseParams(String extraString) {
		log.info("parsing params " + extraString);
		String entries[] = extraString.split(";");
		Map<String, String> ret = new HashMap<String, String>();
		for (String s : entries) {
			if (s.contains("=")) {
				String kv[] = s.split("=", -1);
				String key = kv[0];
				String value = kv[1];
				ret.put(key, value);
				log.debug("key = " + key);
				log.debug("value = " + value);
			}
		}
		return ret;
	}
	
	@Override
	public AdInstance loadAd(AdFormat2 adFormat, Map<String, String> groupParams) {
		String minAPIVersion = "15";
		boolean nativeMode = false;
		try {
			// Any failure here or below, such as a null config string or a non-numeric
			// SKIP_VERSIONS_LESS_THAN, is caught by the Throwable handler and ends in a blank
			// result.
			Map<String, String> configParams = parseParams(configProvider.getResultFuture().get().getName());
			String appID = configParams.get("AVOCARROT_APP_ID");
			// test mode, wide and banner mode are read but not used by this loader
			if (configParams.get("TEST_MODE") != null) {
				if (configParams.get("TEST_MODE").equalsIgnoreCase("true")) {
				}
			}
			if (configParams.get("USE_WIDE") != null) {
				if (configParams.get("USE_WIDE").equalsIgnoreCase("true")) {
				}
			}
				
			String minV = configParams.get("SKIP_VERSIONS_LESS_THAN");
			if (minV != null) minAPIVersion = minV;
			String bannerString = configParams.get("BANNER_MODE");
			if (bannerString != null)
				Boolean.parseBoolean(bannerString);
			String nativeString = configParams.get("NATIVE_MODE");
			if (nativeString != null)
				nativeMode = Boolean.parseBoolean(nativeString);

			// Example: SKIP_VERSIONS_LESS_THAN=21 on a device reporting SDK_INT 19 returns blank;
			// without the key the floor is 15.
			if (Build.VERSION.SDK_INT < Integer.parseInt(minAPIVersion)) {
				return new BlankAdResult() {
				};
			}

			if (appID == null) {
				log.debug("no APP_ID " + appID);
				return new BlankAdResult() {
				};
			} else {

				switch (adFormat) {
				case INTERSTITIAL:
				case REWARDED:
				case VIDEO:
					// NATIVE_MODE=true sends full-screen formats to an early blank; otherwise they
					// break and reach the blank return after the switch, as BANNER and unlisted
					// formats do.
					if (nativeMode){
						return new BlankAdResult() {};
					}
					break;

				case BANNER:
					break;

				case NATIVE:
					return new BlankAdResult() {};
				default:
					break;
				}
				return new BlankAdResult() {
				};
			}
		}

		catch (Throwable e) {
			log.error("failed to load admob ad " + e.getLocalizedMessage());
			log.error("ERROR: " + e.getMessage(), e);
		}
		return new BlankAdResult() {	};
	}
}
