/*
 * Loads full-screen ads for one network by parsing a semicolon-separated config string, checking
 * the API level and two ids, then creating an AdManager and polling it until an ad is available,
 * fails or a timeout passes. A ready ad is wrapped in HyperMxAd, whose activity callback shows it.
 * Managers are registered weakly in the static activeRefs so the static setActivity can push the
 * shared activity to those still alive, and a manager created after an activity was set receives
 * it under lock at creation. Banner and other formats return a blank result.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.FrameLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.LoggerFactory;

public class HyperMxAdLoader implements AdProvider{
	private static org.slf4j.Logger log;
	/**
	 * Written under its own monitor by both loadAd and setActivity; entries whose manager was
	 * collected are pruned only when setActivity runs.
	 */
	public static Set<WeakReference<AdManager>> activeRefs;
	
	private final Context context;	
	private final AdContext2 sessionProvider;
	private final ResultSupplier2 configProvider;
	private String distributorId = null;
	private String propertyId = null;
	private String propertyIdRaw = null;

	// the static fields are set up whether or not SafeDK reports the SDK as enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/bl;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/bl;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/bl;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	static void initStatics() {
		log = LoggerFactory.getLogger(HyperMxAdLoader.class);
		activeRefs = new HashSet<WeakReference<AdManager>>();
		lock = new Object();
	}

	public HyperMxAdLoader(Context context, AdContext2 sessionProvider, ResultSupplier2 configProvider) {
		this.configProvider = configProvider;
		this.context = context;
		this.sessionProvider = sessionProvider;		
	}
	
	private static Object lock;
	private static Activity activity;
    
    /**
     * Locks are taken in the order class, lock, then activeRefs. loadAd never holds activeRefs
     * while it waits on lock.
     */
    public static synchronized void setActivity(Activity act) {
    	synchronized (lock) {
			activity = act;
			synchronized (activeRefs) {
				// Dead references are collected first and removed after the loop, since removing
				// while iterating a HashSet throws ConcurrentModificationException.
				Set<WeakReference<AdManager>> stale = new HashSet<WeakReference<AdManager>>();
				for (WeakReference<AdManager> ref : activeRefs) {
					AdManager theHyperMx = ref.get();
					if (theHyperMx == null) {
						stale.add(ref);
					} else {
						if (act != null && theHyperMx != null) {
							theHyperMx.setActivity(act);
						} else {
							log.debug("HyperMX activity null");
							if (theHyperMx != null) {
								theHyperMx.clearActivity();
							}
						}
					}
				}
				activeRefs.removeAll(stale);
			}
		}
    }
    
	/**
	 * Same format as "A=1;B;C=3" → {A=1, C=3}. A key with an empty value such as "k=" maps to an
	 * empty string.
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
		try {
			Map<String, String> configParams = parseParams(configProvider.getResultFuture().get().getName());
			// The field propertyId takes the HYPERMX_DISTRIBUTOR_ID value and propertyIdRaw takes
			// HYPERMX_PROPERTY_ID; both go to the AdManager constructor in that order.
			propertyId = (String) configParams.get("HYPERMX_DISTRIBUTOR_ID");			
			propertyIdRaw = (String) configParams.get("HYPERMX_PROPERTY_ID");
			// Example: "My%20App" becomes "My App"; only this one escape is replaced.
			if(propertyIdRaw!=null)
				propertyIdRaw = propertyIdRaw.replace("%20", " ");
			// distributorId holds the SDK version reported by sessionProvider and is passed as the
			// fourth AdManager argument.
			distributorId = sessionProvider.getSdkVersion();
			log.debug("HYPERMX distributorID = " + propertyId);
			log.debug("HYPERMX propertyID = " + propertyIdRaw);
			String minV = (String) configParams.get("SKIP_VERSIONS_LESS_THAN");
			// The default floor is 16; a non-numeric value makes Integer.parseInt throw, and the
			// outer catch returns blank.
			String minAPIVersion = minV != null ? minV : "16"; 
			if (Build.VERSION.SDK_INT < Integer.parseInt(minAPIVersion)) {
				return new BlankAdResult() {
				};
			}
			if ((propertyId == null) || (propertyIdRaw == null)) {
				log.debug("no distributorID: " + propertyId + "  or propertyID: " + propertyIdRaw);
				return new BlankAdResult() {
				};
			} else {
				switch (adFormat) {
				case INTERSTITIAL:
				case REWARDED:
				case VIDEO:
					log.debug("HyperMX refresh sessionizer == null");
					final AdManager sessionizer = new AdManager(context, propertyId,  propertyIdRaw, distributorId, configParams);							
					// Registering before reading the shared activity leaves no gap: a setActivity
					// that runs after this add reaches the manager through activeRefs, and one
					// that ran before left its value in activity, which is read next under lock.
					synchronized (activeRefs) {
						activeRefs.add(new WeakReference<AdManager>(sessionizer));
					}
					synchronized (lock) {
						if (activity != null){
							log.debug("HyperMX refresh  activity != null");						
							sessionizer.setActivity(activity);
						}
					}
					sessionizer.release();
					sessionizer.loadAd();					
					StopWatch stopWatch = new StopWatch();
					stopWatch.start();
					// poll every 100 ms until an ad is available, the load fails or the timeout passes
					while (true) {
						log.debug("HyperMX  refresh while (true)");
						if (sessionizer != null) {
							if (sessionizer.hasFailed()) {
								return new BlankAdResult() {
								};
							}
								
							if (sessionizer.isAdAvailable()) {
								log.debug("HyperMX  refresh sessionizer.isAdAvailable()");
								final AdManager thisSession = sessionizer;
								// An ad reported available but also marked failed still yields a
								// blank result.
								if (sessionizer.hasFailed()) {
										log.debug("HyperMX  refresh sessionizer.failedLoad()");													
										return new BlankAdResult() {
										};
									}
								FrameLayout placementArea = new FrameLayout(context);
								log.debug("HyperMX  refresh new FrameLayout(context)");
								// Passed as the impression callback, so an impression only
								// produces a log line.
								Callback<Void, AdEvent> onStart = new Callback<Void, AdEvent>() {
									@Override
									public Void apply(AdEvent ev) {
										log.debug("starting " + ev);
										return null;
									}
								};
								log.debug("HyperMX  refresh after onStart");
								return new HyperMxAd(System.currentTimeMillis(), onStart, new AdViewContainer(
									sessionProvider, placementArea), new HashMap<String, String>(configParams),
									new AdStateListener() {
									@Override
									public void onClosed() {}

									@Override
									public void onShown() {}

								}, new Callback<Void, Activity>() {
									// Runs when HyperMxAd.onActivity is called; the ad is shown on
									// that activity only if the manager still reports it
									// available, otherwise the call does nothing.
									@Override
									public Void apply(Activity a) {
										log.debug("HyperMX  refresh callback b4 adavail");											
										if (thisSession != null && thisSession.isAdAvailable()) {
											log.debug("HyperMX  refresh sessionizer.isAdAvailable()");
											thisSession.showAndRelease(a);												
										}
										return null;
									}
								}, sessionizer.getAdLoader());
							}
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException ie) {
							// Restores the interrupt flag so the caller can still see the
							// interruption, then gives up with a blank result.
							Thread.currentThread().interrupt();
							return new BlankAdResult() {};
						}
						
						// Example: without LOAD_TIMEOUT_MS the limit is 3500; LOAD_TIMEOUT_MS=1000
						// makes it 1000, and a value such as "1s" makes Long.parseLong throw into
						// the outer catch.
						long timeOut = 3500;
						if (configParams.containsKey("LOAD_TIMEOUT_MS")) {
							timeOut = Long.parseLong((String) configParams.get("LOAD_TIMEOUT_MS"));
						}
						if (stopWatch.getTime() > timeOut) {
							return new BlankAdResult() {};
						}
						
					}
								
				// The full-screen case above leaves only by return, so it never falls through
				// here; BANNER and unlisted formats break to the final blank return.
				case BANNER:
					break;
				default:
					break;
				}
			}
		}

		catch (Throwable e) {
			// Catching Throwable also covers Errors and runtime exceptions from the manager, so
			// loadAd returns a blank result instead of propagating them.
			log.error("failed to load hypermx ad " + e.getLocalizedMessage());
			log.error("ERROR: " + e.getMessage(), e);
		}
		return new BlankAdResult() {};
	}
}
