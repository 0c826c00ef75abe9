/*
 * Caches the device advertising id in static state. init starts a background AdvertisingIdTask,
 * stores a non-empty result and reports success or failure to the caller's callback; get returns
 * the cached value. The initialized flag is set before the fetch starts, so repeated init calls do
 * nothing until a fetch fails or forceInit is passed.
 */
package com.renriria.sdk;

import android.content.Context;
import android.webkit.ValueCallback;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.RenriRiaThreadBridge;
import com.safedk.android.utils.Logger;

public class IDFA {

    private static String advertisingId;
    private static boolean initialized;

    static {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/IDFA;-><clinit>()V");
        // The fields are only assigned when the bridge reports the SDK enabled. Otherwise
        // advertisingId stays null and initialized stays false until an init call succeeds.
        if (DexBridge.isSDKEnabled("com.renriria.sdk")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/IDFA;-><clinit>()V");
            initializeStaticFields();
            instance.stopMeasure("Lcom/renriria/sdk/IDFA;-><clinit>()V");
        }
    }

    static void initializeStaticFields() {
        advertisingId = "00000000-0000-0000-0000-000000000000";
        initialized = false;
    }

    private IDFA() {}

    public static void init(final Context context, final ValueCallback<Boolean> callback, boolean forceInit) {

        // A null context does nothing, and the callback is never called.
        if ( (!initialized || forceInit) && context != null ) {

            initialized = true;

            AdvertisingIdTask task = new AdvertisingIdTask(context, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    notifyIdFetched(s);
                }

                public void notifyIdFetched(String s){
                    handleAdvertisingId( s, callback );
                }
            });

            RenriRiaThreadBridge.asyncTaskExecute(task, new Void[0]);
        }
    }

    private static void handleAdvertisingId(String s, ValueCallback<Boolean> callback) {

        // A null or empty id clears initialized so the next init retries, and keeps the previously
        // stored id.
        if (s == null || s.equals("")) {
            initialized = false;
            callback.onReceiveValue(false);
        } else {
            advertisingId = s;
            callback.onReceiveValue(true);
        }
    }

    public static String get() {
        return advertisingId;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
