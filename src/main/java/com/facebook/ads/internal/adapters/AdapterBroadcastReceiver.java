/*
 * Listens for broadcasts whose actions are built from a placement id and forwards each one to a
 * method of the ab listener, mostly passing the aa listener along. createIntentFilter registers
 * the same seven actions that handleReceive checks, so a receiver registered with that filter only
 * sees those actions. onReceive does nothing unless the SDK check passes; otherwise it records
 * location monitoring and wraps handleReceive in start and stop time measurement. The public
 * constructor goes through a private one so that logging and the stats lookup happen before the
 * fields are set.
 */
package com.facebook.ads.internal.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.ads.AdError;
import com.facebook.ads.internal.i_2;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

public class AdapterBroadcastReceiver extends BroadcastReceiver {

    /**
     * All three fields stay null if the private constructor returns early.
     */
    private aa adapterListener;
    private ab broadcastListener;
    private String placementId;

    public AdapterBroadcastReceiver(
            String placementId, aa adapterListener, ab broadcastListener) {
        // logConstructorCall runs as an argument, before the delegated constructor body.
        // stopMeasure runs after that body and closes the measurement that
        // startMeasureIfSDKEnabled opened there.
        this(placementId, adapterListener, broadcastListener, logConstructorCall());
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/adapters/ac;-><init>(Ljava/lang/String;Lcom/facebook/ads/internal/adapters/aa;Lcom/facebook/ads/internal/adapters/ab;)V");
    }

    // The extra parameter only separates this constructor from the public one.
    private AdapterBroadcastReceiver(
            String placementId, aa adapterListener, ab broadcastListener, StartTimeStats stats) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/adapters/ac;-><init>(Ljava/lang/String;Lcom/facebook/ads/internal/adapters/aa;Lcom/facebook/ads/internal/adapters/ab;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/adapters/ac;-><init>(Ljava/lang/String;Lcom/facebook/ads/internal/adapters/aa;Lcom/facebook/ads/internal/adapters/ab;)V")) {
            // When the check fails, the constructor returns before any field is assigned.
            return;
        }
        this.adapterListener = adapterListener;
        this.broadcastListener = broadcastListener;
        this.placementId = placementId;
    }

    private static StartTimeStats logConstructorCall() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/adapters/ac;-><init>(Ljava/lang/String;Lcom/facebook/ads/internal/adapters/aa;Lcom/facebook/ads/internal/adapters/ab;)V");
        return StartTimeStats.getInstance();
    }

    public static void addActionSafely(IntentFilter filter, String action) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/IntentFilter;->addAction(Ljava/lang/String;)V");
        // A null filter is skipped instead of being dereferenced.
        if (filter == null) {
            return;
        }
        filter.addAction(action);
    }

    public static String getActionSafely(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
        if (intent == null) {
            // A null intent is answered with DexBridge's generated object instead of calling
            // getAction on null.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getAction();
    }

    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Each action string comes from combining one i_2 constant with placementId, so receivers
        // for different placements register different actions.
        addActionSafely(intentFilter, i_2.a.a(placementId));
        addActionSafely(intentFilter, i_2.d.a(placementId));
        addActionSafely(intentFilter, i_2.e.a(placementId));
        addActionSafely(intentFilter, i_2.f.a(placementId));
        addActionSafely(intentFilter, i_2.g.a(placementId));
        addActionSafely(intentFilter, i_2.h.a(placementId));
        addActionSafely(intentFilter, i_2.i.a(placementId));
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/adapters/ac;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        // Location monitoring is applied to the incoming intent before the handling is measured.
        LocationBridge.monitorLocationAccess("com.facebook.ads", intent, "onReceive");
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/adapters/ac;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        handleReceive(context, intent);
        instance.stopMeasure("Lcom/facebook/ads/internal/adapters/ac;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }

    public void handleReceive(Context context, Intent intent) {
        String action = getActionSafely(intent);
        // Action strings are rebuilt on each call and compared with equals on the built string, so
        // a null action matches no branch. Actions outside the seven are ignored.
        if (i_2.a.a(placementId).equals(action)) {
            broadcastListener.d(adapterListener);
        } else if (i_2.d.a(placementId).equals(action)) {
            // The d action always reports AdError.INTERNAL_ERROR, whatever the intent carries.
            broadcastListener.a(adapterListener, AdError.INTERNAL_ERROR);
        } else if (i_2.e.a(placementId).equals(action)) {
            broadcastListener.b(adapterListener);
        } else if (i_2.f.a(placementId).equals(action)) {
            broadcastListener.c(adapterListener);
        } else if (i_2.g.a(placementId).equals(action)) {
            // The g action is the only one forwarded without the adapter listener.
            broadcastListener.a();
        } else if (i_2.i.a(placementId).equals(action)) {
            broadcastListener.e(adapterListener);
        } else if (i_2.h.a(placementId).equals(action)) {
            broadcastListener.f(adapterListener);
        }
    }

}
