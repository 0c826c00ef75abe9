/*
 * Listens for connectivity changes, Wi-Fi state changes and a custom ONDESTROY action, and
 * forwards each to the Presage SDK. On a connectivity change it labels the active network as WIFI,
 * the mobile subtype name, UNKNOWN or No_Connection. It drops a repeat of the same connected type
 * within five seconds, using the static lastNetworkState, and hands the type and a timestamp to
 * Presage.talkToService. Wi-Fi state changes and ONDESTROY instead prepare a restart and start
 * Presage when an access token is stored. All of this, and the static field setup, runs only when
 * SafeDK reports the io.presage SDK enabled.
 */
package io.presage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.internal.partials.OguryNetworkBridge;
import com.safedk.android.utils.Logger;

import io.presage.Presage;
import io.presage.PresageService;
import io.presage.finder.model.IpTracker;
import io.presage.provider.PresageProvider;
import io.presage.util.PresageLog;
import io.presage.util.ServiceUtils;

import java.io.Serializable;
import java.util.Date;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static String simpleName = null;
    /**
     * Static so that the five-second repeat filter works across broadcasts even if a new receiver
     * object handles each one. It stays null if the SDK was disabled when the class loaded.
     */
    public static LastNetworkState lastNetworkState;

    // static fields are only initialised when the SDK is enabled
    static {
        Logger.d("Acme|SafeDK: Execution> Lio/presage/receiver/NetworkChangeReceiver;-><clinit>()V");
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/receiver/NetworkChangeReceiver;-><clinit>()V");
            // If the SDK is disabled here, simpleName and lastNetworkState stay null, and
            // onReceive returns before either is used.
            initStaticFields();
            instance.stopMeasure("Lio/presage/receiver/NetworkChangeReceiver;-><clinit>()V");
        }
    }

    // starts the construction time measurement if the SDK is enabled
    private NetworkChangeReceiver(StartTimeStats stats) {
        super();
        Logger.d("Acme|SafeDK: Execution> Lio/presage/receiver/NetworkChangeReceiver;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/receiver/NetworkChangeReceiver;-><init>()V");
    }

    public NetworkChangeReceiver() {
        // Chaining through the private constructor starts the timing, which the stopMeasure below
        // ends. The StartTimeStats argument only selects that overload.
        this(StartTimeStats.getInstance());
        Logger.d("Acme|SafeDK: Execution> Lio/presage/receiver/NetworkChangeReceiver;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.stopMeasure("Lio/presage/receiver/NetworkChangeReceiver;-><init>()V");
    }

    static void initStaticFields() {
        simpleName = NetworkChangeReceiver.class.getSimpleName();
        // Seeds the filter with type UNKNOWN and the load time, so an UNKNOWN-type connection
        // reported within five seconds of class load is dropped as a repeat.
        lastNetworkState = new LastNetworkState(new Date(), "UNKNOWN");
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Acme|SafeDK: Execution> Lio/presage/receiver/NetworkChangeReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        LocationBridge.monitorLocationAccess("io.presage", intent, "onReceive");
        StartTimeStats instance = StartTimeStats.getInstance();
        // stopMeasure is not in a finally block, so an exception escaping handleReceive leaves
        // this measurement open.
        instance.startMeasure("io.presage",
                "Lio/presage/receiver/NetworkChangeReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        handleReceive(context, intent);
        instance.stopMeasure("Lio/presage/receiver/NetworkChangeReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }

    /**
     * Dispatches on the intent action; a null action or any action other than the three handled
     * ones does nothing. The connectivity branch reads lastNetworkState, so the static
     * initialisation must have run.
     */
    public void handleReceive(Context context, Intent i) {

        final String action = safeGetAction(i);

        PresageLog.debug(simpleName, action);

        if (action == null) return;

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null result means no active network and takes the No_Connection branch, as does an
            // active network that is not connected.
            NetworkInfo networkInfo = OguryNetworkBridge.connectivityManagerGetActiveNetworkInfo(cm);

            IpTracker ipTracker = new IpTracker();

            if (networkInfo != null && OguryNetworkBridge.networkInfoIsConnected(networkInfo)) {

                String networkType = "UNKNOWN";

                // Types other than Wi-Fi and mobile, such as Ethernet, keep UNKNOWN; for mobile
                // the subtype name is used, for example LTE.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "WIFI";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = networkInfo.getSubtypeName();
                }

                Date currentTimestamp = new Date();
                // Integer division truncates to whole seconds. 4,999 ms after the last recorded
                // change gives 4, and a same-type repeat is dropped; 5,000 ms gives 5, and it is
                // forwarded.
                long timeElapsed = (currentTimestamp.getTime() - lastNetworkState.timestamp.getTime()) / 1000;

                // ignore the same network type reported again within 5 seconds
                if (networkType.equals(lastNetworkState.networkType) &&
                        timeElapsed < 5) {
                    return;
                }

                // Only forwarded connected events update the state, and the No_Connection branch
                // leaves it as is. A drop and reconnect to the same type within five seconds of
                // the last recorded connect is therefore still filtered.
                lastNetworkState.timestamp = currentTimestamp;
                lastNetworkState.networkType = networkType;

                ipTracker.setType(networkType);
                ipTracker.setTimestamp(currentTimestamp.getTime());
            } else {
                // Disconnections bypass the repeat filter and are always forwarded.
                ipTracker.setTimestamp(new Date().getTime());
                ipTracker.setType("No_Connection");
            }

            // The intent names PresageService but is never started; it only collects the extras,
            // which safeGetExtras reads back as the Bundle passed to talkToService.
            Intent intent = new Intent(context, PresageService.class);
            safeSetAction(intent, "ip_tracker");
            // The type value 1 tags this message; RequestReceiver sends 2 and SyncReceiver 4 under
            // the same key.
            safePutIntExtra(intent, "type", 1);
            safePutStringExtra(intent, "service_name", "ip_tracker");
            safePutSerializableExtra(intent, "ipTrackerTimestamp", ipTracker.getTimestamp());
            safePutStringExtra(intent, "ipTrackerType", ipTracker.getType());
            safePutStringExtra(intent, "package", context.getPackageName());
            try {
                // pass the context to the Presage object
                Presage.getInstance().setContext(context);
                Presage.getInstance().talkToService(safeGetExtras(intent));
                return;
            } catch (Exception e) {
                PresageLog.errorWithException(simpleName, "failed to start the service", e);
                return;
            }

        } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

            try {
                // prepareRestart runs first, inside the same try, so if it throws, Presage is not
                // started.
                ServiceUtils.prepareRestart(context);
                startPresage(context);
            } catch (Exception e) {
                PresageLog.errorWithException(simpleName, "failed to restart the service", e);
                return;
            }

        } else if (action.equals("io.presage.receiver.NetworkChangeReceiver.ONDESTROY")) {

            // Handled exactly like a Wi-Fi state change.
            try {
                ServiceUtils.prepareRestart(context);
                startPresage(context);
            } catch (Exception e) {
                PresageLog.errorWithException(simpleName, "failed to restart the service", e);
                return;
            }

        }
    }

    /**
     * Starts Presage only when a non-null, non-empty access token is stored. Without one the call
     * does nothing, so both restart paths need a token saved beforehand.
     */
    private void startPresage(Context context) {
        String accessToken = PresageProvider.getAccessToken(context);
        if (accessToken != null && !accessToken.isEmpty()) {
            // pass the context to the Presage object
            Presage.getInstance().setContext(context);
            Presage.getInstance().start();
        }
    }

    // null-safe wrapper around Intent.getAction()
    public static String safeGetAction(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
        // With a null intent, the result comes from DexBridge.generateEmptyObject instead of the
        // call failing. The other wrappers below follow the same pattern, each logging the call
        // first.
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getAction();
    }

    // null-safe wrapper around Intent.getExtras()
    public static Bundle safeGetExtras(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if (intent == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getExtras();
    }

    // null-safe wrapper around Intent.putExtra(String, String)
    public static Intent safePutStringExtra(Intent intent, String name, String value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    // null-safe wrapper around Intent.putExtra(String, Serializable)
    public static Intent safePutSerializableExtra(Intent intent, String name, Serializable value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/io/Serializable;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    // null-safe wrapper around Intent.putExtra(String, int)
    public static Intent safePutIntExtra(Intent intent, String name, int value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;I)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    // null-safe wrapper around Intent.setAction(String)
    public static Intent safeSetAction(Intent intent, String action) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setAction(Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setAction(action);
    }

    /**
     * Mutable holder for the last forwarded connected network type and the time it was recorded.
     * handleReceive overwrites both fields in place rather than replacing the object.
     */
    private static class LastNetworkState {
        public Date timestamp;
        public String networkType;

        public LastNetworkState(Date currentTimestamp, String networkType) {
            this.timestamp = currentTimestamp;
            this.networkType = networkType;
        }
    }
}
