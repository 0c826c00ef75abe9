/*
 * Hosts a single offer full screen by choosing a view controller from the offer's type and
 * forwarding lifecycle, back, configuration, focus, permission and activity-result events to it.
 * onCreate runs onCreateInternal only when the DexBridge check passes; onCreateInternal reads the
 * Offer from the intent, builds a web traffic, VAST video, MRAID or default web view controller
 * with collaborators from DependencyHolder, then calls initializeReceiver on it. The activity is
 * also the controller's listener, which lets the controller set the screen orientation. Immersive
 * full-screen flags are set at creation and again each time the window regains focus. A null offer
 * type, or MRAID without a preload manager, finishes the activity with result code 2.
 */
package com.draratix.android.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.utility.DraraTixLog;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

import java.io.Serializable;

public class DraraTixOfferViewerActivity extends Activity
implements DraraTixBaseViewController.ViewControllerListener
{
    /**
     * Request code matched in onRequestPermissionsResult; answers carrying any other request code
     * are ignored.
     */
    public static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Assigned in onCreateInternal; most forwarding methods check it for null because creation can
     * finish early without a controller.
     */
    DraraTixBaseViewController controller;

    protected void onCreateInternal(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive sticky mode keeps the status bar hidden while letting a swipe reveal it for a
        // moment; the same flags are set again in onWindowFocusChanged.
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                // Hide notification bar
                View.SYSTEM_UI_FLAG_FULLSCREEN);



        // Reads the offer from the intent extra under a fixed key; the cast requires that the
        // stored value is an Offer.
        final Offer offer = (Offer) DraraTixOfferViewerActivity.getSerializableExtraSafe(getIntent(), "&%&hyprmx_offerkey()*");

        // The field starts null on each new instance, and onCreateInternal runs once per instance,
        // so a controller is built on every creation.
        if (controller == null) {
            try {
                // Dispatch on the offer type: null throws into the catch below, three exact
                // strings pick the specialised controllers, and any other string falls through to
                // DraraTixOfferWebViewController.
                if (offer.type == null) {
                    throw new IllegalStateException("Offer type null");
                } else if (offer.type.equals("web_traffic")) {
                    controller = new DraraTixWebTrafficViewController
                            (this,
                             savedInstanceState,
                             offer, this,
                             DependencyHolder.getInstance().apiHelper,
                             DependencyHolder.getInstance().getWebView(this),
                             DependencyHolder.getInstance().getHandler(),
                             DependencyHolder.getInstance().getOfferJSInterface(),
                             DependencyHolder.getInstance().getWebViewClient());
                } else if (offer.type.equals("vast_video")) {
                    // The VAST controller takes the shared vastVideoHelper and gets no WebView, JS
                    // interface or WebViewClient.
                    controller = new DraraTixVastViewController
                            (this,
                             savedInstanceState,
                             offer,
                             DependencyHolder.getInstance().apiHelper,
                             DependencyHolder.getInstance().vastVideoHelper,
                             DependencyHolder.getInstance().getHandler(),
                             this);
                } else if (offer.type.equals("mraid")){
                    // The preload manager must exist; the display type records whether
                    // a preloaded WebView is available for the offer.
                    if(DependencyHolder.getInstance().getMraidPreloadManager() != null) {
                        // The chosen display type is written to a static field of
                        // DraraTixMraidViewController and also passed to its constructor, so the
                        // value persists after this activity finishes.
                        if(DependencyHolder.getInstance().getMraidPreloadManager().getWebView() != null) {
                            DraraTixLog.d("Displaying preloaded mraid offer in WebView.");
                            DraraTixMraidViewController.mraidDisplayType = DraraTixMraidViewController.MraidDisplayType.PRELOADED_DISPLAYED;
                        } else {
                            DraraTixLog.d("Displaying NON preloaded mraid offer in WebView.");
                            DraraTixMraidViewController.mraidDisplayType = DraraTixMraidViewController.MraidDisplayType.NON_PRELOADED_DISPLAYED;
                        }
                    } else {
                        // Without a preload manager the MRAID branch throws, landing in the catch
                        // that finishes the activity.
                        throw new IllegalStateException();
                    }

                    controller = new DraraTixMraidViewController(this, savedInstanceState, offer, this, DependencyHolder.getInstance().apiHelper,
                            DependencyHolder.getInstance().getWebView(this),
                            DependencyHolder.getInstance().getHandler(), DependencyHolder.getInstance().getOfferJSInterface(),
                            DependencyHolder.getInstance().getMraidJSInterface(), DependencyHolder.getInstance().getWebViewClient(),
                            DraraTixMraidViewController.mraidDisplayType);

                } else {
                    controller = new DraraTixOfferWebViewController(
                            this,
                            savedInstanceState,
                            offer,
                            this,
                            DependencyHolder.getInstance().apiHelper,
                            DependencyHolder.getInstance().getWebView(this),
                            DependencyHolder.getInstance().getHandler(),
                            DependencyHolder.getInstance().getOfferJSInterface(),
                            DependencyHolder.getInstance().getWebViewClient());
                }
            } catch (IllegalStateException ex) {
                // Returns result code 2 together with the launching intent and closes;
                // initializeReceiver is skipped. Only IllegalStateException is caught here, so any
                // other exception from a constructor propagates.
                setResult(2, getIntent());
                finish();
                return;
            }
        }

        // For the default web controller this builds the connectivity receiver that its onResume
        // later registers.
        controller.initializeReceiver();
    }

    public DraraTixOfferViewerActivity() {
        this(startConstructorMeasure());
    }

    private DraraTixOfferViewerActivity(StartTimeStats startTimeStats) {
        super();
        startTimeStats.stopMeasure("Lcom/draratix/android/sdk/activity/DraraTixOfferViewerActivity;-><init>()V");
    }

    // Runs before the superclass constructor so that the measurement covers it.
    private static StartTimeStats startConstructorMeasure() {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/activity/DraraTixOfferViewerActivity;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/activity/DraraTixOfferViewerActivity;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.draratix|Lcom/draratix/android/sdk/activity/DraraTixOfferViewerActivity;-><init>()V");
        return instance;
    }

    /**
     * A null intent yields whatever DexBridge.generateEmptyObject returns for the Serializable
     * type, instead of a NullPointerException; otherwise the plain getSerializableExtra result is
     * returned, which is null when the key is absent.
     */
    public static Serializable getSerializableExtraSafe(Intent intent, String str){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getSerializableExtra(Ljava/lang/String;)Ljava/io/Serializable;");
        if(intent == null)
        {
            return (Serializable)DexBridge.generateEmptyObject("Ljava/io/Serializable;");
        }
        return intent.getSerializableExtra(str);
    }

    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        DexBridge.isSDKEnabled("com.draratix");
        DetectTouchUtils.activityOnTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
    public void onBackPressed() {
        // Back handling is left entirely to the controller; super.onBackPressed is not called, so
        // back does nothing when there is no controller.
        if (controller != null) {
            controller.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/activity/DraraTixOfferViewerActivity;->onCreate(Landroid/os/Bundle;)V");
        // Same guard as onDestroy: when the check fails, super.onCreate still runs and the
        // activity is finished without a controller.
        if (!DexBridge.isSDKEnabled("com.draratix")) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        LocationBridge.monitorLocationAccess("com.draratix", getIntent(), "onCreate");
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.draratix",
                "Lcom/draratix/android/sdk/activity/DraraTixOfferViewerActivity;->onCreate(Landroid/os/Bundle;)V");
        onCreateInternal(savedInstanceState);
        instance.stopMeasure("Lcom/draratix/android/sdk/activity/DraraTixOfferViewerActivity;->onCreate(Landroid/os/Bundle;)V");
    }

    @Override
    protected void onDestroy() {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/activity/DraraTixOfferViewerActivity;->onDestroy()V");
        // When the check fails, super.onDestroy runs directly and the controller's onDestroy is
        // skipped.
        if (!DexBridge.isSDKEnabled("com.draratix")) {
            super.onDestroy();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.draratix", "Lcom/draratix/android/sdk/activity/DraraTixOfferViewerActivity;->onDestroy()V");
        onDestroyInternal();
        instance.stopMeasure("Lcom/draratix/android/sdk/activity/DraraTixOfferViewerActivity;->onDestroy()V");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the controller add its state to the bundle that a recreated activity later passes
        // to the controller constructors as savedInstanceState.
        if (controller != null) {
            controller.saveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // The controller stops before the superclass, whereas onResume runs the superclass first.
        if (controller != null) {
            controller.onStop();
        }

        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a configuration change handled by the activity, the controller recomputes its
        // layout.
        super.onConfigurationChanged(newConfig);
        if (controller != null) {
            controller.updateLayout();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The flags and layout are refreshed only when focus returns; losing focus changes
        // nothing.
        if (hasWindowFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide notification bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );

            if (controller != null) {
                controller.updateLayout();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (controller != null) {
            controller.onResume();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (controller != null) {
            // Only the result code is forwarded; the request code and returned data are dropped,
            // and super.onActivityResult is not called.
            controller.onActivityResult(resultCode);
        }
    }

    @Override
    protected void onPause() {
        // The controller pauses first, so for the default web controller its connectivity receiver
        // is unregistered before the activity itself pauses.
        if (controller != null) {
            controller.onPause();
        }

        super.onPause();
    }

    /**
     * Controller cleanup runs before super.onDestroy.
     */
    protected void onDestroyInternal() {
        if (controller != null) {
            controller.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSetRequestedOrientation(int requestedOrientation) {
        // Listener callback from the controller, applied directly to this activity.
        setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {

                // An empty grantResults array, which the platform delivers when the request is
                // interrupted, counts as denied.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    controller.onStoragePermissionGranted();

                } else {

                    controller.onStoragePermissionDenied();
                }
                return;
            }
        }
    }
}
