/*
 * Carries a loaded ad's controller, view supplier, load time and configuration extras, and exposes
 * them through the Ad interface. attachActivity passes an Activity to the show callback given at
 * construction. The listener from getLoadedParams forwards only update events to the impression
 * callback. The extras map is copied twice, once into the observable property map and once for
 * expires(), so changes made through getPropertyStates never affect expiry.
 */
package welrenex;

import android.app.Activity;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class TapjoyLoadedAd implements Ad {

    private static org.slf4j.Logger logger;


    private AdController3 tapjoyAd;
    private Callback<Void, Activity> activityCallback;
    private final AdStateListener listener;
    private final ObservableStringMap propertyStates;
    private final ResultSupplier adView;
    private final long loadTime;
    private final Callback<Void, AdEvent> impressionCallback;
    private final Map<String, String> extras;

    // Static setup runs whether or not the SDK is enabled in SafeDK.
    static {
        Logger.d("Zephyr|SafeDK: Execution> Liqzone/bx;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/bx;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Liqzone/bx;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    static void initStatics() {
        logger = LoggerFactory.getLogger(TapjoyLoadedAd.class);
    }

    public TapjoyLoadedAd(final long loadTime, Callback<Void, AdEvent> postImp, final ResultSupplier adView2, final Map<String,String> extraParams, final AdStateListener theListener, final Callback<Void, Activity> activity, final AdController3 theAd) {
        tapjoyAd = theAd;
        activityCallback = activity;
        listener = theListener;
        // The HashMap copy keeps property changes away from the caller's map and from extras.
        this.propertyStates = new ObservableStringMap(new HashMap<String, String>(extraParams));
        adView = adView2;
        this.loadTime = loadTime;
        this.impressionCallback = postImp;
        this.extras = new HashMap<>(extraParams);
    }

    @Override
    public AdStateListener getListener() {
        return listener;
    }



    @Override
    public ListenerEntry getLoadedParams() {
        // Each call builds a new entry carrying the original load time.
        return new ListenerEntry(loadTime, new TaskListener() {
            @Override
            public void onItemAdded(AdEvent impreessionStart) {

            }

            @Override
            public void onItemUpdated(AdEvent impressionEnded) {
                logger.debug("post impresssion");
                // Only an update reaches the impression callback; add and remove events are
                // ignored.
                impressionCallback.apply(impressionEnded);
            }

            @Override
            public void onItemRemoved(AdEvent impreessionStart) {

            }
        });
    }

    @Override
    public boolean expires() {
        // The ad expires unless NOT_EXPIRING_AD is present, whatever its value, even an empty one.
        return !extras.containsKey("NOT_EXPIRING_AD");
    }

    @Override
    public ResultSupplier adView() {
        return adView;
    }

    @Override
    public ObservableStringMap getPropertyStates() {
        return propertyStates;
    }


    public void attachActivity(final Activity callableActivity) {
        // With the callback built by TapjoyAdProvider, the controller is shown only if it reports
        // ready, so attaching earlier shows nothing.
        activityCallback.apply(callableActivity);
    }

    public AdController3 getTapjoyAd() {
        return tapjoyAd;
    }
}
