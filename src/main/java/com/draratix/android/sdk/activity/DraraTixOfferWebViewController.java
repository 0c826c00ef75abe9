/*
 * Extends the base web view controller to watch network connectivity while the offer is on screen.
 * initializeReceiver builds a receiver for connectivity change broadcasts once the base setup
 * succeeds; onResume registers it and onPause unregisters it, and receiverRegistered pairs each
 * unregister with a register. Each broadcast calls checkConnectivity, which queries the active
 * network and calls handleNoConnection when there is none or it is neither connected nor
 * connecting. onResume and onPause assert that they run on the main thread.
 */
package com.draratix.android.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.draratix.android.sdk.ApiHelper;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.utility.DraraTixLog;
import com.draratix.android.sdk.utility.OfferJSInterface;
import com.draratix.android.sdk.utility.Utils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.DraraTixNetworkBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

public class DraraTixOfferWebViewController extends DraraTixBaseWebViewController {
    private BroadcastReceiver connectivityReceiver;
    private IntentFilter connectivityFilter;
    /**
     * True only between a registration in onResume and the matching unregister in onPause;
     * unregistering a receiver that is not registered throws IllegalArgumentException, so onPause
     * checks this flag first.
     */
    private boolean receiverRegistered;

    @Override
    protected final void onResume() {
        super.onResume();

        Utils.assertRunningOnMainThread();

        // There is no receiver when initializeReceiver returned early, and a controller whose base
        // failed flag is set is not monitored; in both cases nothing is registered.
        if (connectivityReceiver == null || failed) {
            return;
        }
        receiverRegistered = true;

        // Connectivity change is a sticky broadcast, so registering also delivers the current
        // state, and checkConnectivity runs soon after each resume.
        activity.registerReceiver(connectivityReceiver, connectivityFilter);
    }

    @Override
    protected final void onPause() {
        Utils.assertRunningOnMainThread();

        // The receiver is unregistered before the base pause runs, and only if this controller
        // registered it.
        if (connectivityReceiver != null && receiverRegistered) {
            activity.unregisterReceiver(connectivityReceiver);
            receiverRegistered = false;
        }

        super.onPause();
    }

    protected final void checkConnectivity() {
        final ConnectivityManager connectMgr =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo currentNetwork = DraraTixNetworkBridge.connectivityManagerGetActiveNetworkInfo(connectMgr);
        // An active network that is connected or still connecting counts as online; e.g. with no
        // active network the bridge returns null, isConnected is false, and handleNoConnection is
        // called.
        final boolean isConnected = currentNetwork != null && DraraTixNetworkBridge
                .networkInfoIsConnectedOrConnecting(currentNetwork);

        if (!isConnected) {
            DraraTixLog.d("No internet connection detected.");
            // Called on every broadcast that finds no connection, including repeated ones while
            // offline.
            handleNoConnection(activity);
        }
    }

    DraraTixOfferWebViewController(Activity activity, Bundle savedInstanceState, Offer offer, DraraTixBaseViewController.ViewControllerListener viewControllerListener, ApiHelper apiHelper, DraraTixWebView draraTixWebView, OfferViewerHandler offerViewerHandler, OfferJSInterface offerJSInterface, DraraTixWebViewClient webViewClient) {
        super(activity, savedInstanceState, offer, viewControllerListener, apiHelper, draraTixWebView, offerViewerHandler, offerJSInterface, webViewClient);

    }

    @Override
    void initializeReceiver() {
        super.initializeReceiver();
        // Skips receiver setup when the base initialization left a load error or the failed flag,
        // which also keeps onResume from registering anything.
        if (loadError != null || failed) {
            return;
        }

        connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The instance initializer only records a construction measurement and does no setup for
        // the receiver.
        connectivityReceiver = new BroadcastReceiver() {
            {
                Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/activity/DraraTixOfferWebViewController$1;-><init>(Lcom/draratix/android/sdk/activity/DraraTixOfferWebViewController;)V");
                StartTimeStats instance = StartTimeStats.getInstance();
                Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/activity/DraraTixOfferWebViewController$1;-><init>(Lcom/draratix/android/sdk/activity/DraraTixOfferWebViewController;)V");
                DexBridge.startMeasureIfSDKEnabled("com.draratix|Lcom/draratix/android/sdk/activity/DraraTixOfferWebViewController$1;-><init>(Lcom/draratix/android/sdk/activity/DraraTixOfferWebViewController;)V");
                instance.stopMeasure("Lcom/draratix/android/sdk/activity/DraraTixOfferWebViewController$1;-><init>(Lcom/draratix/android/sdk/activity/DraraTixOfferWebViewController;)V");
            }

            @Override
            public final void onReceive(Context context, Intent intent) {
                Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/activity/DraraTixOfferWebViewController$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
                // When the check fails the broadcast is ignored and connectivity is not checked.
                if (!DexBridge.isSDKEnabled("com.draratix")) {
                    return;
                }
                LocationBridge.monitorLocationAccess("com.draratix", intent, "onReceive");
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.draratix",
                        "Lcom/draratix/android/sdk/activity/DraraTixOfferWebViewController$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
                onReceiveInternal(context, intent);
                instance.stopMeasure("Lcom/draratix/android/sdk/activity/DraraTixOfferWebViewController$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
            }

            public void onReceiveInternal(Context context, Intent intent) {
                // The intent's contents are not read; the current state is queried fresh from
                // ConnectivityManager.
                checkConnectivity();
            }
        };
    }
}
