/*
 * Starts the ad SDK from an activity on its UI thread and logs the outcome. Initialize builds the
 * configuration map, adding the debug log level only when debugLog is set, then passes it with a
 * listener to startAdZone. Each call into the SDK goes through a private wrapper. The wrapper logs
 * the call and returns early, or returns an empty placeholder, when the SDK is disabled. Otherwise
 * it times the call between startMeasure and stopMeasure. The success callback reads the version
 * and device id through these same wrappers.
 */
package melvilia.voodoo.io.melvilia;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.renriria.sdk.AdZone;
import com.renriria.sdk.AdZoneError;
import com.renriria.sdk.ELogLevel;
import com.renriria.sdk.IDFA;
import com.renriria.sdk.InitializationListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class MelviLia {

    public static void Initialize(final Activity activity, final boolean debugLog) {
        Log.d("FRACTIONAL", "Initialize");
        // Setup is posted to the UI thread rather than run on the caller's, so Initialize may
        // return before the SDK has been started.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> configurations = new HashMap<String, Object>();

                configurations.put("optimization.shouldPauseWebViewTimersOnAdClose", Boolean.TRUE);

                // When debugLog is false the key is left out of the map entirely, rather than
                // being set to a lower level.
                if (debugLog) {
                    configurations.put("logging.globalLogLevel", getDebugLogLevel());
                }
                Log.d("FRACTIONAL", "Initializing AdZone SDK");
                startAdZone(activity.getApplication(), new InitializationListener() {
                    @Override
                    public void onSuccess() {
                        Log.d("FRACTIONAL", "AdZone SDK Version" + getAdZoneVersion() + " initialized on device " + getDeviceId());
                    }

                    @Override
                    public void onFailure(AdZoneError adZoneError) {
                        Log.d("FRACTIONAL", "AdZone SDK failed to initialize");
                    }
                }, configurations);
            }
        });
    }

    // SafeDK-guarded calls: skipped when the SDK is disabled, timed otherwise.
    private static void startAdZone(Application application, InitializationListener listener, Map<String, Object> configurations) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdZone;->Start(Landroid/app/Application;Lcom/renriria/sdk/InitializationListener;Ljava/util/Map;)V");
        // When the SDK is disabled, Start is never called, so neither listener callback runs and
        // nothing more is logged.
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // The measurement is labelled with the call's signature string, and stopMeasure is passed
        // the same string to pair with it.
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZone;->Start(Landroid/app/Application;Lcom/renriria/sdk/InitializationListener;Ljava/util/Map;)V");
        AdZone.Start(application, listener, configurations);
        instance.stopMeasure("Lcom/renriria/sdk/AdZone;->Start(Landroid/app/Application;Lcom/renriria/sdk/InitializationListener;Ljava/util/Map;)V");
    }

    private static ELogLevel getDebugLogLevel() {
        Logger.d("RenriRia|SafeDK: SField> Lcom/renriria/sdk/ELogLevel;->DEBUG:Lcom/renriria/sdk/ELogLevel;");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            // A disabled SDK yields a placeholder object instead of DEBUG, and Initialize still
            // puts that placeholder into the configuration map.
            return (ELogLevel) DexBridge.generateEmptyObject("Lcom/renriria/sdk/ELogLevel;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/ELogLevel;->DEBUG:Lcom/renriria/sdk/ELogLevel;");
        ELogLevel level = ELogLevel.DEBUG;
        instance.stopMeasure("Lcom/renriria/sdk/ELogLevel;->DEBUG:Lcom/renriria/sdk/ELogLevel;");
        return level;
    }

    /**
     * Uses the same guard and timing steps as the other wrappers, here around the version query.
     */
    private static String getAdZoneVersion() {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdZone;->getVersion()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZone;->getVersion()Ljava/lang/String;");
        String version = AdZone.getVersion();
        instance.stopMeasure("Lcom/renriria/sdk/AdZone;->getVersion()Ljava/lang/String;");
        return version;
    }

    /**
     * Returns the identifier the SDK reports, which is used only in the success log line.
     */
    private static String getDeviceId() {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/IDFA;->get()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/IDFA;->get()Ljava/lang/String;");
        String deviceId = IDFA.get();
        instance.stopMeasure("Lcom/renriria/sdk/IDFA;->get()Ljava/lang/String;");
        return deviceId;
    }
}
