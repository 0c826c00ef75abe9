/*
 * Loads one banner through the AdZone SDK for MoPub's custom-event banner flow. loadBanner reads
 * the ad unit id from server extras and the size from local extras, maps the size to an expandable
 * type, builds an AdZoneView, and calls requestAdZone. requestAdZone waits for the GDPR consent
 * callback before calling loadAd with a listener that forwards SDK events to the MoPub listener.
 * mAdView and mEventListener are shared by loading, the consent callback, the listener and
 * onInvalidate, and a null mAdView makes a late consent callback skip loading. Every SDK call goes
 * through a static tracked wrapper that checks whether the SDK is enabled and times the call.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renriria.sdk.AdZoneError;
import com.renriria.sdk.AdZoneExpandableType;
import com.renriria.sdk.AdZoneView;
import com.renriria.sdk.AdZoneViewListener;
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
 * banners into your existing MoPub code.
 */

public class AdZoneCustomBanner extends CustomEventBanner {

    /**
     * Created in loadBanner and set back to null by onInvalidate; the consent callback checks it
     * before loading.
     */
    private AdZoneView mAdView;

    /**
     * Stored first so that the validation failures below can already be reported.
     */
    private CustomEventBannerListener mEventListener;

    /**
     * Keeps its value from an earlier loadBanner when "adZoneID" is absent from the server extras;
     * if it was never set it stays null and the load fails as a configuration error.
     */
    private String adZoneAdUnitId = null;

    @Override
    protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {

        mEventListener = customEventBannerListener;

        if (serverExtras.containsKey("adZoneID"))
            adZoneAdUnitId = serverExtras.get("adZoneID");

        // Validate the local extra values
        if (!validateLocalExtras(localExtras) || adZoneAdUnitId == null) {
            // Either a missing ad unit id or bad size extras ends the load here, before any view
            // is created.
            mEventListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        } else {
            // The casts are guarded by validateLocalExtras, which confirmed both values are
            // Integer instances.
            int width = (Integer) localExtras.get("com_mopub_ad_width");
            int height = (Integer) localExtras.get("com_mopub_ad_height");

            // The SDK maps the size to a type; a null result means it has no type for that size,
            // and that is reported as a configuration error.
            AdZoneExpandableType mExpandableType = trackedExpandableFromSize(width, height);

            if (mExpandableType == null) {
                mEventListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            } else {
                // Expandable type is a valid type
                mAdView = new AdZoneView(context, null, mExpandableType);
                // The view must exist before this call, because requestAdZone takes its context
                // from mAdView.
                requestAdZone(adZoneAdUnitId);
            }
        }
    }

    @Override
    protected void onInvalidate() {
        // clearAd runs only when a view was created; nulling the field afterwards makes any
        // pending consent callback skip loadAd.
        if (mAdView != null) {
            trackedClearAd(mAdView);
        }

        mAdView = null;
    }

    /**
     * Request AdZone ad.
     *
     * @param _adZoneId - The adzone ad unit you would like to show.
     */
    private void requestAdZone(@NonNull final String _adZoneId) {
        MoPubLog.d("Request Ad from AdZone custom banner, version " + AdZoneUtility.getVersion());
        // The ad is requested only inside the consent callback, so nothing loads until
        // AdZoneUtility.handleGDPR invokes it; an exception thrown while getting the context or
        // calling handleGDPR is reported as ADAPTER_CONFIGURATION_ERROR.
        try {
            AdZoneUtility.handleGDPR(trackedGetContext(mAdView), new GDPRConsentChangeListener() {
                @Override
                public void onGDPRConsentChanged(GDPRConsentState changedConsentState, GDPRApplies gdprApplies) {
                    // The banner may have been invalidated between the request and the consent
                    // callback, in which case no load is made.
                    if (mAdView != null) {
                        trackedLoadAd(mAdView, _adZoneId, createAdListener());
                    }
                }
            });
        } catch (Exception ex) {
            MoPubLog.d("Ad request rejected ");
            if (mEventListener != null)
                mEventListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    /**
     * Create an AdZone ad listener.
     *
     * @return The listener.
     */
    private AdZoneViewListener createAdListener() {
        // Translates SDK view callbacks into MoPub banner events, each forwarded only when a MoPub
        // listener is set; OnShown only logs, and OnShowFailed reports through the same error
        // mapping as a load failure.
        return new AdZoneViewListener() {
            @Override
            public void OnLoaded(AdZoneView view) {
                MoPubLog.d("Ad loaded");
                // showAd runs before MoPub is told that the banner loaded, and the same view is
                // handed to onBannerLoaded.
                trackedShowAd(view);
                if (mEventListener != null) {
                    mEventListener.onBannerLoaded(view);
                }
            }

            @Override
            public void OnFailed(AdZoneView view, AdZoneError error) {
                MoPubLog.d(trackedErrorToString(error) + " Ad failed");
                if (mEventListener != null)
                    mEventListener.onBannerFailed(AdZoneUtility.getMoPubError(error));
            }

            @Override
            public void OnClicked(AdZoneView view) {
                MoPubLog.d("Ad clicked");
                if (mEventListener != null)
                    mEventListener.onBannerClicked();
            }

            @Override
            public void OnExpanded(AdZoneView view) {
                MoPubLog.d("Ad expanded ");
                if (mEventListener != null)
                    mEventListener.onBannerExpanded();
            }

            @Override
            public void OnCollapsed(AdZoneView view) {
                MoPubLog.d("Ad closed");
                if (mEventListener != null)
                    mEventListener.onBannerCollapsed();
            }

            @Override
            public void OnShown(AdZoneView adZoneView) {
                MoPubLog.d("Ad shown");
            }

            @Override
            public void OnShowFailed(AdZoneView adZoneView, AdZoneError error) {
                MoPubLog.d("Ad show failed ");
                if (mEventListener != null)
                    mEventListener.onBannerFailed(AdZoneUtility.getMoPubError(error));
            }
        };
    }

    /**
     * Validates that the supplied map contains the required extras.
     *
     * @param localExtras
     * @return <code>true</code> if the map denotes a valid AdZone banner ad
     */
    boolean validateLocalExtras(@NonNull Map<String, Object> localExtras) {
        // Returns false for a null map or when either size is missing or not an Integer, so a
        // width stored as a Long, for example, fails validation.
        return localExtras != null
                && localExtras.get("com_mopub_ad_width") instanceof Integer
                && localExtras.get("com_mopub_ad_height") instanceof Integer;
    }

    // The following wrappers route SDK calls through SafeDK: skipped when the SDK is disabled, timed otherwise.

    private static void trackedLoadAd(AdZoneView view, String adZoneId, AdZoneViewListener listener) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdZoneView;->loadAd(Ljava/lang/String;Lcom/renriria/sdk/AdZoneViewListener;)V");
        // When the SDK is disabled loadAd is never called, so the listener is never attached and
        // MoPub receives neither a loaded nor a failed event.
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->loadAd(Ljava/lang/String;Lcom/renriria/sdk/AdZoneViewListener;)V");
        view.loadAd(adZoneId, listener);
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->loadAd(Ljava/lang/String;Lcom/renriria/sdk/AdZoneViewListener;)V");
    }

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

    private static void trackedShowAd(AdZoneView view) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdZoneView;->showAd()V");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZoneView;->showAd()V");
        view.showAd();
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->showAd()V");
    }

    public static AdZoneExpandableType trackedExpandableFromSize(int width, int height) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdZoneExpandableType;->expandableFromSize(II)Lcom/renriria/sdk/AdZoneExpandableType;");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            // With the SDK disabled the result is the DexBridge placeholder object; loadBanner
            // rejects only a null type.
            return (AdZoneExpandableType) DexBridge.generateEmptyObject("Lcom/renriria/sdk/AdZoneExpandableType;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneExpandableType;->expandableFromSize(II)Lcom/renriria/sdk/AdZoneExpandableType;");
        AdZoneExpandableType type = AdZoneExpandableType.expandableFromSize(width, height);
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneExpandableType;->expandableFromSize(II)Lcom/renriria/sdk/AdZoneExpandableType;");
        return type;
    }

    public static void trackedClearAd(AdZoneView view) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdZoneView;->clearAd()V");
        // Skipped entirely when the SDK is disabled, so the view is not cleared.
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZoneView;->clearAd()V");
        view.clearAd();
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->clearAd()V");
    }

    public static Context trackedGetContext(AdZoneView view) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdZoneView;->getContext()Landroid/content/Context;");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            // With the SDK disabled, handleGDPR receives the DexBridge placeholder instead of the
            // view's context.
            return (Context) DexBridge.generateEmptyObject("Landroid/content/Context;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->getContext()Landroid/content/Context;");
        Context context = view.getContext();
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->getContext()Landroid/content/Context;");
        return context;
    }
}
