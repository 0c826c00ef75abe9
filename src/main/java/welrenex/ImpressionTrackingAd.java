/*
 * Ad whose accessors return its own fields unchanged. getLoadedParams pairs expiryTime with a
 * TaskListener: on an update it only writes a debug log line, and on removal it notifies
 * activityHolder with null when one is set.
 */
package welrenex;

import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

import org.slf4j.LoggerFactory;

public class ImpressionTrackingAd implements Ad {

    private static org.slf4j.Logger log = null;
    private AdStateListener listener;
    private long expiryTime;
    private ResultSupplier adView;
    private ActivityAwareListener activityHolder;
    private ObservableStringMap propertyStates;
    private Map<String, String> params;

    // SafeDK-instrumented static initialisation; the logger is set whether or not the SDK is enabled.
    static {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/bc;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/bc;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Liqzone/bc;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    static void initStatics() {
        log = LoggerFactory.getLogger(ImpressionTrackingAd.class);
    }


    @Override
    public AdStateListener getListener() {
        return listener;
    }

    @Override
    public ListenerEntry getLoadedParams() {
        // Each call builds a new ListenerEntry, and the anonymous listener reads activityHolder
        // when an event arrives, not when the entry is built.
        return new ListenerEntry(expiryTime, new TaskListener() {

            @Override
            public void onItemAdded(final AdEvent _workItem) {

            }

            @Override
            public void onItemUpdated(final AdEvent _workItem) {

                Log.d("DEVLOG","post impression");
            }

            @Override
            public void onItemRemoved(final AdEvent _workItem) {
                // The null check keeps removal from throwing when no holder was given.
                if (activityHolder != null) {
                    activityHolder.onActivityChanged(null);
                }
            }
        });
    }

    @Override
    public boolean expires() {
        // Only the key's presence counts, so params of {NOT_EXPIRING_AD=false} still return false
        // here; null params mean the ad expires.
        return params == null || !params.containsKey("NOT_EXPIRING_AD");
    }

    @Override
    public ResultSupplier adView() {
        return adView;
    }

    @Override
    public ObservableStringMap getPropertyStates() {
        return propertyStates;
    }

}
