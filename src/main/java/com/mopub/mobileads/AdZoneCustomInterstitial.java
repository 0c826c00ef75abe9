/*
 * Loads and shows AdZone interstitials for MoPub's custom-event interstitial flow.
 * loadInterstitial stores the context and listener, reads the ad unit id, and passes this object
 * to AdZoneUtility.handleGDPR. When that calls back, onGDPRConsentChanged creates the SDK
 * AdRequest with a listener that turns SDK events into MoPub interstitial events. showInterstitial
 * later shows the stored request only if it reports ready, and reports failure otherwise. Static
 * tracked wrappers check whether the SDK is enabled and time each SDK call.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renriria.sdk.AdRequest;
import com.renriria.sdk.AdRequestListener;
import com.renriria.sdk.AdZone;
import com.renriria.sdk.AdZoneError;
import com.renriria.sdk.GDPRApplies;
import com.renriria.sdk.GDPRConsentChangeListener;
import com.renriria.sdk.GDPRConsentState;
import com.mopub.common.logging.MoPubLog;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

/**
 * The purpose of this class is to define a MoPub adapter to load AdZone
 * interstitials into your existing MoPub code.
 */

public class AdZoneCustomInterstitial extends CustomEventInterstitial implements GDPRConsentChangeListener {

    /**
     * Assigned only in the consent callback; it is null before that and after onInvalidate, and
     * showInterstitial treats null as an invalid state.
     */
    private AdRequest mAdRequest;

    private CustomEventInterstitialListener mEventListener;

    /**
     * Kept because the SDK request is created later, in the consent callback, which needs the
     * context.
     */
    private Context mContext;

    /**
     * Package-private; it keeps a value from an earlier call when "adZoneID" is absent, and stays
     * null if it was never set.
     */
    String adZoneAdUnitId = null;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        mContext = context;
        mEventListener = customEventInterstitialListener;

        if (serverExtras.containsKey("adZoneID"))
            adZoneAdUnitId = serverExtras.get("adZoneID");

        // No request is made here; loading starts only when handleGDPR calls onGDPRConsentChanged
        // on this object.
        AdZoneUtility.handleGDPR(mContext, this);
    }

    @Override
    public void showInterstitial() {
        // Starts true so that every path short of a successful Show, whether a null request, a
        // not-ready request, Show returning false, or an exception, ends in one
        // onInterstitialFailed(UNSPECIFIED).
        boolean invokeFailed = true;
        try {
            if (mAdRequest != null
                    && trackedIsReadyToShow(mAdRequest)) {
                // On success no event is sent here; the listener's OnShown sends
                // onInterstitialShown.
                if (trackedShow(mAdRequest)) {
                    invokeFailed = false; // onInterstitialShown is sent once, from OnShown
                }
            } else {
                if (mAdRequest == null) {
                    MoPubLog.d("Interstitial Ad is in invalid state, failed to Show");
                } else {
                    // The request's state text is logged to show why it was not ready.
                    MoPubLog.d("Interstitial Ad is in invalid state - " + trackedStateToString(trackedGetAdRequestState(mAdRequest)) + ", failed to Show");
                }
            }
        } catch (Exception ex) {
            MoPubLog.d("Failed to show Interstitial Ad, " + ex.getMessage());
        }

        if (invokeFailed && mEventListener != null) {
            mEventListener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
        }
    }

    @Override
    protected void onInvalidate() {
        // Dropping the request makes any later showInterstitial report failure.
        mAdRequest = null;
    }

    /**
     * Request AdZoneInterstitial ad.
     *
     * @param _adZoneId The adzone ad unit you would like to show
     */
    protected AdRequest requestAdZoneInterstitial(@NonNull String _adZoneId) {
        AdRequest r = null;
        // A null or empty id with a listener present reports a configuration error and returns
        // null, leaving nothing to show.
        if (TextUtils.isEmpty(_adZoneId) && mEventListener != null) {
            mEventListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        } else {
            MoPubLog.d("Request Interstitial Ad from AdZone custom interstitial, version " + AdZoneUtility.getVersion());
            // Returns null when the SDK is disabled, which later makes showInterstitial fail.
            r = trackedInterstitial(mContext, _adZoneId, createAdListener());
        }

        return r;
    }

    /**
     * Create the listener to listen for AdZone ad request
     */
    private AdRequestListener createAdListener() {
        // Forwards each SDK event to MoPub only when a listener is set; OnExpanded is ignored,
        // OnCollapsed maps to dismissal, and both OnFailed and OnShowFailed go through
        // AdZoneUtility.getMoPubError.
        return new AdRequestListener() {
            @Override
            public void OnLoaded(AdRequest adRequest) {

                MoPubLog.d("Interstitial Ad loaded");

                    if (mEventListener != null) {
                        mEventListener.onInterstitialLoaded();
                    }
                }

            @Override
            public void OnFailed(AdRequest adRequest, AdZoneError error) {
                MoPubLog.d(trackedErrorToString(error) + " Interstitial Ad failed");

                if (mEventListener != null) {
                    mEventListener.onInterstitialFailed(AdZoneUtility.getMoPubError(error));
                }
            }

            @Override
            public void OnClicked(AdRequest adRequest) {
                MoPubLog.d("Interstitial Ad clicked");

                if (mEventListener != null)
                    mEventListener.onInterstitialClicked();
            }

            @Override
            public void OnExpanded(AdRequest adRequest) {

            }

            @Override
            public void OnCollapsed(AdRequest adRequest) {
                MoPubLog.d("Interstitial Ad closed");

                if (mEventListener != null)
                    mEventListener.onInterstitialDismissed();
            }

            @Override
            public void OnShown(AdRequest adRequest) {
                MoPubLog.d("Interstitial Ad shown");

                // This is the only place onInterstitialShown is sent.
                if (mEventListener != null)
                    mEventListener.onInterstitialShown();
            }

            @Override
            public void OnShowFailed(AdRequest adRequest, AdZoneError error) {
                MoPubLog.d("Interstitial Ad show failed");

                if (mEventListener != null)
                    mEventListener.onInterstitialFailed(AdZoneUtility.getMoPubError(error));
            }
        };
    }

    @Override
    public void onGDPRConsentChanged(GDPRConsentState changedConsentState, GDPRApplies gdprApplies) {
        // Each consent callback builds a new request and replaces the stored one, so repeated
        // callbacks each start a fresh load.
        mAdRequest = requestAdZoneInterstitial(adZoneAdUnitId);
    }

    // The following wrappers route SDK calls through SafeDK: skipped when the SDK is disabled, timed otherwise.

    private static String trackedErrorToString(AdZoneError error) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdZoneError;->toString()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            // With the SDK disabled the log text comes from DexBridge.generateEmptyObject rather
            // than from the error.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneError;->toString()Ljava/lang/String;");
        String s = error.toString();
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneError;->toString()Ljava/lang/String;");
        return s;
    }

    public static String trackedStateToString(AdRequest.AdZoneAdRequestState state) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdRequest$AdZoneAdRequestState;->toString()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdRequest$AdZoneAdRequestState;->toString()Ljava/lang/String;");
        String s = state.toString();
        instance.stopMeasure("Lcom/renriria/sdk/AdRequest$AdZoneAdRequestState;->toString()Ljava/lang/String;");
        return s;
    }

    public static boolean trackedShow(AdRequest request) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdRequest;->Show()Z");
        // Returns false when the SDK is disabled, which showInterstitial reports as a failure.
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdRequest;->Show()Z");
        boolean shown = request.Show();
        instance.stopMeasure("Lcom/renriria/sdk/AdRequest;->Show()Z");
        return shown;
    }

    public static AdRequest.AdZoneAdRequestState trackedGetAdRequestState(AdRequest request) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdRequest;->getAdRequestState()Lcom/renriria/sdk/AdRequest$AdZoneAdRequestState;");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            // With the SDK disabled a DexBridge placeholder state is returned and only used for
            // logging.
            return (AdRequest.AdZoneAdRequestState) DexBridge.generateEmptyObject("Lcom/renriria/sdk/AdRequest$AdZoneAdRequestState;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdRequest;->getAdRequestState()Lcom/renriria/sdk/AdRequest$AdZoneAdRequestState;");
        AdRequest.AdZoneAdRequestState adRequestState = request.getAdRequestState();
        instance.stopMeasure("Lcom/renriria/sdk/AdRequest;->getAdRequestState()Lcom/renriria/sdk/AdRequest$AdZoneAdRequestState;");
        return adRequestState;
    }

    public static boolean trackedIsReadyToShow(AdRequest request) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdRequest;->isReadyToShow()Z");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            // Returns false when the SDK is disabled, so showInterstitial never calls Show in that
            // case.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdRequest;->isReadyToShow()Z");
        boolean readyToShow = request.isReadyToShow();
        instance.stopMeasure("Lcom/renriria/sdk/AdRequest;->isReadyToShow()Z");
        return readyToShow;
    }

    public static AdRequest trackedInterstitial(Context context, String adZoneId, AdRequestListener listener) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdZone;->Interstitial(Landroid/content/Context;Ljava/lang/String;Lcom/renriria/sdk/AdRequestListener;)Lcom/renriria/sdk/AdRequest;");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            // Returns null when the SDK is disabled, so no listener is attached and mAdRequest
            // stays null.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZone;->Interstitial(Landroid/content/Context;Ljava/lang/String;Lcom/renriria/sdk/AdRequestListener;)Lcom/renriria/sdk/AdRequest;");
        AdRequest request = AdZone.Interstitial(context, adZoneId, listener);
        instance.stopMeasure("Lcom/renriria/sdk/AdZone;->Interstitial(Landroid/content/Context;Ljava/lang/String;Lcom/renriria/sdk/AdRequestListener;)Lcom/renriria/sdk/AdRequest;");
        return request;
    }
}
