/*
 * Serves interstitial and rewarded requests by driving an AdManager2 and waiting for it. loadAd
 * reads a "KEY=value;..." configuration from the name in ResultSupplier2's result. It checks the
 * API level and the SDK key, resets the manager, attaches the activity set through setActivity,
 * then polls every 100 ms until the manager is ready, fails or times out. A ready manager becomes
 * a TapjoyLoadedAd whose activity callback shows the controller. Every other outcome, including
 * any thrown exception, returns an empty BlankAdResult.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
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

public class TapjoyAdProvider implements AdProvider {
    private final AdContext2 host;

    /**
     * Static, so every provider instance shares one activity; written by setActivity and read by
     * loadAd, both inside lock.
     */
    private static Activity activity;

    private static org.slf4j.Logger logger;
    public AdManager2 interstitial;


    /**
     * Holds a weak reference to every manager created by any provider instance; additions
     * synchronize on the set itself.
     */
    public static Set<WeakReference<AdManager2>> activeAds;
    private static Object lock;
    private String sdkKey, placementName;

    // Static setup runs whether or not the SDK is enabled in SafeDK.
    static {
        Logger.d("Zephyr|SafeDK: Execution> Liqzone/bw;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/bw;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Liqzone/bw;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    /**
     * activeAds and lock are created only here, in the static setup.
     */
    static void initStatics() {
        logger = LoggerFactory.getLogger(TapjoyAdProvider.class);
        activeAds = new HashSet<>();
        lock = new Object();
    }

    public TapjoyAdProvider(final Context appContext, final AdContext2 host, final ResultSupplier2 params) {
        this.params = params;
        this.context = appContext;
        this.host = host;
    }

    private final ResultSupplier2 params;
    private final Context context;

    /**
     * The method locks the class and then lock; loadAd takes only lock, which is enough to read a
     * consistent value.
     */
    public synchronized static void setActivity(Activity acti) {
        logger.debug("setActivity " + acti);
        synchronized (lock) {
            activity = acti;
        }
    }

    /**
     * Parses "KEY=value;KEY=value". Pieces without '=' are skipped and a repeated key keeps its
     * last value. For example, "A=1;B=2;x" gives {A=1, B=2}, and "A=b=c" keeps "b". "A=" gives A
     * an empty value.
     */
    private static Map<String, String> parseParams(String paramString) {
        logger.info("parsing params " + paramString);

        Map<String, String> ret = new HashMap<>();
        // A null paramString throws NullPointerException here, which loadAd's catch-all turns into
        // a BlankAdResult.
        String[] pairs = paramString.split(";");
        for (String pair : pairs) {
            if (pair.contains("=")) {
                // Limit -1 keeps trailing empty pieces, so "A=" splits into "A" and "", and
                // entry[1] always exists for a piece containing '='.
                String[] entry = pair.split("=", -1);
                String key = entry[0];
                String value = entry[1];
                ret.put(key, value);
                logger.debug("key = " + key);
                logger.debug("value = " + value);
            }
        }

        return ret;
    }

    /**
     * Load an ad of the given adType with a map parameters.
     * Map parameters should include "width" "height" parameters
     * for banner ads.
     */
    @Override
    public AdInstance loadAd(final AdFormat2 adType, final Map<String, String> requestParams) {

        // Everything below, including the blocking get() on the result future and every number
        // parse, falls through to the catch-all on failure.
        try {
            // The configuration string comes from the config name.
            final Map<String, String> params2 = parseParams(this.params.getResultFuture().get().getName());
            sdkKey = params2.get("TAPJOY_SDK_KEY");
            placementName = params2.get("TAPJOY_PLACEMENT_NAME");
            boolean bunk = false;
            if (params2.containsKey("TAPJOY_BUNK")) {
                bunk = Boolean.parseBoolean(params2.get("TAPJOY_BUNK"));
            }
            boolean logs = false;
            if (params2.containsKey("TAPJOY_LOGS")) {
                logs = Boolean.parseBoolean(params2.get("TAPJOY_LOGS"));
            }
            logger.debug("TAPJOY SDK KEY = " + sdkKey);
            // Devices below this API level get no ad. With "21", a device on API 19 returns
            // BlankAdResult; a non-numeric value throws and is caught.
            String oldVersion = params2.get("SKIP_VERSIONS_LESS_THAN");
            if (oldVersion == null) {
                oldVersion = "10";
            }
            if (android.os.Build.VERSION.SDK_INT < Integer.parseInt(oldVersion)) {
                logger.debug("skipping: " + oldVersion);
                return new BlankAdResult() {
                };
            }
            if (sdkKey == null) {
                logger.debug("no sdkKey: " + sdkKey);
                return new BlankAdResult() {
                };
            }
            switch (adType) {
                case REWARDED:
                case REWARDED_VIDEO:
                case INTERSTITIAL:
                    logger.debug("interstitial");
                    // The manager is created once per provider and reused. Later calls change
                    // neither its rewarded flag nor its bunk, logs or params settings, which all
                    // come from the first request.
                    if (interstitial == null) {
                        interstitial = new AdManager2(context, sdkKey, placementName, adType.equals(AdFormat2.REWARDED) || adType.equals(AdFormat2.REWARDED_VIDEO), params2, bunk, logs);
                        synchronized (activeAds) {
                            activeAds.add(new WeakReference<AdManager2>(interstitial));
                        }
                    }
                    // destroy then create runs on every request, so a ready ad from an earlier
                    // load is discarded before the new one starts.
                    interstitial.destroy();
                    interstitial.create();
                    StopWatch stopWatch = new StopWatch();
                    logger.debug("attaching "+activity);
                    synchronized (lock) {
                        if (activity != null) {
                            interstitial.setActivity(activity);
                        }
                    }
                    stopWatch.start();
                    // The loop blocks the calling thread, sleeping 100 ms between checks. Failure
                    // is checked before readiness, so a manager reporting both counts as failed.
                    while (true) {
                        logger.debug("tapjoy loop");
                        if (interstitial != null && interstitial.isFailed()) {
                            logger.debug("TAPJOY failed load");
                            return new BlankAdResult() {
                            };
                        }
                        if (interstitial != null && interstitial.isReady()) {

                            final FrameLayout layout = new FrameLayout(context);
                            final Callback<Void, AdEvent> postImp = new Callback<Void, AdEvent>() {
                                @Override
                                public Void apply(final AdEvent loadResult) {
                                    return null;
                                }
                            };
                            final AdController3 controller = interstitial.getController();
                            logger.debug("TAPJOY loaded fine");
                            // params2 is copied for the ad. The state listener and impression
                            // callback do nothing, and the show callback shows the controller only
                            // when it is ready.
                            return new TapjoyLoadedAd(System.currentTimeMillis(), postImp, new AdViewContainer(host, layout), new HashMap<String, String>(params2), new AdStateListener() {
                                @Override
                                public void onShown() {
                                }

                                @Override
                                public void onClosed() {
                                }
                            }, new Callback<Void, Activity>() {
                                @Override
                                public Void apply(final Activity activity) {
                                    // This activity is the callback's parameter, which shadows the
                                    // static field.
                                    if (controller != null && controller.isReady()) {
                                        controller.show(activity);
                                    }
                                    return null;
                                }
                            }, controller);
                        }
                        try {
                            Thread.sleep(100);
                        } catch (final InterruptedException e) {
                            // An interrupt ends the wait with no ad.
                            return new BlankAdResult() {
                            };
                        }
                        // LOAD_TIMEOUT_MS overrides the 3500 default; it is reparsed on every
                        // pass, and a non-numeric value throws into the catch-all.
                        long timeout = 3500;
                        if (params2.containsKey("LOAD_TIMEOUT_MS")) {
                            timeout = Long.parseLong(params2.get("LOAD_TIMEOUT_MS"));
                        }
                        if (stopWatch.getTime() > timeout) {
                            logger.debug("TAPJOY timing out");
                            return new BlankAdResult() {
                            };
                        }
                    }
                // Formats not listed above, such as banners, get no ad. The loop above never falls
                // through, since every exit returns.
                default:
                    return new BlankAdResult() {
                    };
            }
        } catch (final Throwable e) {
            // Catching Throwable also catches Errors, so every failure becomes a BlankAdResult.
            logger.error("failed to load hypermx ad " + e.getLocalizedMessage());
            logger.error("ERROR: " + e.getMessage(), e);
        }
        return new BlankAdResult() {
        };
    }

}
