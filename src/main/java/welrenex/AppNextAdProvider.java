/*
 * Ad provider that reads its settings from ';'-separated KEY=VALUE pairs in the name of the config
 * its ResultSupplier2 resolves, then checks the platform level, app id and ad format before
 * returning. Separately, a static side keeps the current Activity and a set of weakly held
 * ActivityAdHolder instances. setActivity pushes each change, or a clear on null, to every holder
 * still alive. All static state is created in the class initializer and shared by every instance.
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

/**
 * AdProvider that reads its settings from the config name. Every path returns an empty
 * BlankAdResult.
 */
public class AppNextAdProvider implements AdProvider {

	private final ResultSupplier2 requestManager;
	private static org.slf4j.Logger log = null;
    /**
     * Held weakly so a registered holder can still be garbage-collected; entries whose referent is
     * gone are purged on the next setActivity.
     */
    public static Set<WeakReference<ActivityAdHolder>> activeListeners;
	private final Context context;
    private final AdContext2 sessionHolder;
    private static Activity currentActivity;
    private static Object lock = null;



    // SafeDK-instrumented static initialisation; the statics are set whether or not the SDK is enabled.
    static {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/bb;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/bb;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Liqzone/bb;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    static void initStatics() {
        log = LoggerFactory.getLogger(AppNextAdProvider.class);
        activeListeners = new HashSet<WeakReference<ActivityAdHolder>>();
        lock = new Object();
    }

    public AppNextAdProvider(final Context _context, final AdContext2 _sessionHolder, final ResultSupplier2 _requestManager) {
        this.requestManager = _requestManager;
        this.context = _context;
        this.sessionHolder = _sessionHolder;

    }

	/**
	 * Takes the class monitor, then lock, then the set's monitor, so concurrent calls run one at a
	 * time.
	 */
	public static synchronized void setActivity(final Activity _a) {
        synchronized (lock)  {
            currentActivity = _a;

            synchronized (activeListeners) {
                // Cleared references are gathered here and removed after the loop, because
                // removing from a HashSet during its for-each iteration throws
                // ConcurrentModificationException.
                final Set<WeakReference<ActivityAdHolder>> holder1 = new HashSet<WeakReference<ActivityAdHolder>>();
                for (final WeakReference<ActivityAdHolder> t : activeListeners) {
                    ActivityAdHolder activityAdHolder = t.get();
                    if(activityAdHolder == null) {
                        holder1.add(t);
                        continue;
                    }
                    // A non-null activity is set on each live holder, and null clears it instead,
                    // so holders always match currentActivity.
                    if (_a != null) {
                        if(activityAdHolder != null)
                            activityAdHolder.setActivity(_a);
                    } else {
                        log.debug("YuMe activity null");
                        if(activityAdHolder != null)
                            activityAdHolder.clearActivity();
                    }

                }
                activeListeners.removeAll(holder1);
            }
        }
    }

    /**
     * Splits on ';', keeps only pieces that contain '=', and takes the text before and after the
     * first '='. For example, "APP=a1;X;K=v=w" gives {APP=a1, K=v}: X is skipped, and text after a
     * second '=' is dropped. A repeated key keeps its last value, and a null input throws
     * NullPointerException at split.
     */
    private static Map<String, String> parseParams(final String data) {
        log.info("parsing params " + data);
        final Map<String, String> params = new HashMap<String, String>();
        for (final String t : data.split(";")) {
            if (t.contains("=")) {
                final String[] parts = t.split("=", -1);
                final String key = parts[0];
                final String value = parts[1];
                params.put(key, value);
                log.debug("key = " + key);
                log.debug("value = " + value);
            }
        }
        return params;
    }




    @Override
    public AdInstance loadAd(final AdFormat2 _type, final Map<String, String> props) {
        try {
            // Blocks until the config result is ready; a failed wait or cast ends in the catch
            // below.
            final AdConfig2 config2 = (AdConfig2) requestManager.getResultFuture().get();
            // the config name carries ';'-separated KEY=VALUE parameters
            Map<String, String> params = parseParams(config2.getName());

            String APP_ID = params.get("APPNEXT_APP_ID");
            // Both flag styles compare without regard to case, so "TRUE" counts, while any other
            // text or a missing key gives false.
            boolean test_mode = (params.get("TEST_MODE") == null ? false : (params.get("TEST_MODE").equalsIgnoreCase("true")));
            boolean use_wide = (params.get("USE_WIDE") == null ? false : (params.get("USE_WIDE").equalsIgnoreCase("true")));
            String skip_versions_less_than = (params.get("SKIP_VERSIONS_LESS_THAN") == null ? "19" : params.get("SKIP_VERSIONS_LESS_THAN"));
            boolean banner_mode = (params.get("BANNER_MODE") == null ? false : Boolean.parseBoolean(params.get("BANNER_MODE")));
            boolean native_mode = (params.get("NATIVE_MODE") == null ? false : Boolean.parseBoolean(params.get("NATIVE_MODE")));

            // With the default "19", a device at API 18 gets a blank result at once. A non-numeric
            // value throws NumberFormatException, which the catch below also turns into a blank
            // result.
            if(Build.VERSION.SDK_INT < Integer.parseInt(skip_versions_less_than)) {
                return new BlankAdResult() {};
            }

            if(APP_ID == null) {
                log.debug("no APP_ID " + APP_ID);
                return new BlankAdResult() {};
            }

            // Formats not listed here fall out of the switch to the final return.
            switch (_type) {
                case BANNER:
                    return new BlankAdResult() {};

                case INTERSTITIAL:
                case REWARDED_VIDEO:
                case VIDEO:
                    if(!native_mode)
                        return new BlankAdResult() {};
                    return new BlankAdResult() {};
            }
        } catch (Throwable t) {
            log.error("failed to load admob ad " + t.getLocalizedMessage());
            log.error("ERROR: " + t.getMessage(), t);
        }
        return new BlankAdResult() {};
    }


}
