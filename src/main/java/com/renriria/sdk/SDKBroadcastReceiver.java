/*
 * Forwards each received broadcast to the callback given at construction, logging and timing
 * around the call. When the named SDK is disabled, onReceive returns at once. The constructor also
 * keeps no callback in that case, so broadcasts are dropped either way.
 */
package com.renriria.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

public class SDKBroadcastReceiver extends BroadcastReceiver {

    /**
     * The single hook a caller supplies to receive the broadcast's context and intent.
     */
    interface ReceiveCallback {
        void onReceive(Context context, Intent intent);
    }

    private ReceiveCallback receiverCallback;

    public SDKBroadcastReceiver(ReceiveCallback systemInterface) {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/SDKBroadcastReceiver;-><init>(Lcom/renriria/sdk/SDKBroadcastReceiver$a;)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/SDKBroadcastReceiver;-><init>(Lcom/renriria/sdk/SDKBroadcastReceiver$a;)V");
        // the callback is only kept while the SDK is enabled
        if (DexBridge.startMeasureIfSDKEnabled("com.renriria.sdk|Lcom/renriria/sdk/SDKBroadcastReceiver;-><init>(Lcom/renriria/sdk/SDKBroadcastReceiver$a;)V")) {
            receiverCallback = systemInterface;
        }
        instance.stopMeasure("Lcom/renriria/sdk/SDKBroadcastReceiver;-><init>(Lcom/renriria/sdk/SDKBroadcastReceiver$a;)V");
    }

    /**
     * Hands the intent to location-access monitoring before timing starts. With no stored
     * callback, the broadcast is only logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/SDKBroadcastReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk"))
            return;

        LocationBridge.monitorLocationAccess("com.renriria.sdk", intent, "onReceive");


        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/SDKBroadcastReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");

        AdZoneLogger.sharedLogger().debug("SDKBroadcastReceiver", "SDKBroadcastReceiver received... ");
        if (receiverCallback != null)
            receiverCallback.onReceive(context, intent);

        instance.stopMeasure("Lcom/renriria/sdk/SDKBroadcastReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");

    }
}
