/*
 * Adapts the AdZone rewarded ad SDK to MoPub's rewarded video custom event so that MoPub can load,
 * check and show its ads. A load reads the adZoneID server extra and starts an SDK request. That
 * request's rewarded listener reports load, show, click, close and reward events to
 * MoPubRewardedVideoManager, and its video listener reports video load and playback errors. Both
 * listeners read the current mAdZoneID field. showVideo needs a prior load to have left a ready
 * request in mAdRequest, and onInvalidate clears it. Each SDK call goes through a static wrapper
 * that skips the call when DexBridge reports the SDK disabled and otherwise times it with
 * StartTimeStats.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renriria.sdk.AdRequest;
import com.renriria.sdk.AdZone;
import com.renriria.sdk.AdZoneError;
import com.renriria.sdk.GDPRApplies;
import com.renriria.sdk.GDPRConsentChangeListener;
import com.renriria.sdk.GDPRConsentState;
import com.renriria.sdk.RewardedAdRequestListener;
import com.renriria.sdk.VideoRequestListener;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.mopub.common.logging.MoPubLog;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

public class AdZoneCustomRewardedVideo extends CustomEventRewardedVideo implements GDPRConsentChangeListener {

    /**
     * Read from the adZoneID server extra on each load and kept after onInvalidate; it is the ID
     * passed in every MoPub callback, including callbacks from listeners of an earlier request.
     */
    private String mAdZoneID;
    /**
     * Request for the current load. It is null before a load, when the ID is empty, when the SDK
     * is disabled or returns no request, and after onInvalidate, so every reader checks it first.
     */
    private AdRequest mAdRequest;
    /**
     * Context handed to the SDK request; it must be set before requestAdZoneRewarded runs.
     */
    private Activity mActivity;

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity,
                                            @NonNull Map<String, Object> localExtras,
                                            @NonNull Map<String, String> serverExtras) throws Exception {

        // Registers this adapter for GDPR consent changes, then returns false without initializing
        // anything else here.
        AdZoneUtility.handleGDPR(launcherActivity, this);
        return false;

    }

    @Override
    protected void loadWithSdkInitialized(@NonNull Activity activity,
                                          @NonNull Map<String, Object> localExtras,
                                          @NonNull Map<String, String> serverExtras) throws Exception {
        // Clearing the fields first stops an earlier load's ID or request from carrying into this
        // one when the extra is missing or the request fails.
        mAdZoneID = null;
        mAdRequest = null;
        // Set before the request because requestAdZoneRewarded passes mActivity to the SDK as its
        // context.
        mActivity = activity;
        // A missing key leaves mAdZoneID null, which requestAdZoneRewarded treats like an empty ID
        // and fails with ADAPTER_CONFIGURATION_ERROR.
        if (serverExtras.containsKey("adZoneID")) {
            mAdZoneID = serverExtras.get("adZoneID");
        }

        // mAdRequest is assigned only after the call returns. Until then it is null.
        mAdRequest = requestAdZoneRewarded(mAdZoneID);

        // With no request there is nothing to attach the video listener to.
        if (mAdRequest!= null) {
            adRequestSetVideoRequestListener(mAdRequest, createVideoListener());
        }
    }

    @NonNull
    @Override
    protected String getAdNetworkId() {return mAdRequest != null ? adRequestGetAdUnitID(mAdRequest) : ""; }

    @Override
    protected void onInvalidate() {
        // mAdZoneID is kept, so callbacks that arrive after invalidation still report under the
        // last ID; with mAdRequest null, hasVideoAvailable returns false.
        mAdRequest = null;
        mActivity = null;
    }

    @Override
    protected boolean hasVideoAvailable() {
        // The null check runs first so the wrapper never gets a null request; the wrapper itself
        // returns false when the SDK is disabled.
        return ((mAdRequest != null) && (adRequestIsReadyToShow(mAdRequest)));
    }

    @Override
    protected void showVideo() {
        if (hasVideoAvailable()) {
            MoPubLog.d("Rewarded Ad available. Showing...");
            adRequestShow(mAdRequest);
            // The boolean from adRequestShow is not checked. Started is reported once, from OnShown.

        } else {
            // A missing ready ad at show time is reported as a load failure with
            // VIDEO_NOT_AVAILABLE, keyed by mAdZoneID rather than by the network ID.
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(AdZoneCustomRewardedVideo.class, mAdZoneID, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
            MoPubLog.d("Rewarded Ad is not available.");
        }

    }

    @Override
    @Nullable
    protected LifecycleListener getLifecycleListener() {
        // No lifecycle listener is supplied, so Activity lifecycle events are not forwarded to
        // this adapter.
        return null;
    }

    protected AdRequest requestAdZoneRewarded(@NonNull String _adZoneId) {
        AdRequest ar = null;
        // TextUtils.isEmpty also accepts null, which is what arrives when the adZoneID extra was
        // absent.
        if (TextUtils.isEmpty(_adZoneId)) {
            MoPubLog.d(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR.toString() + " AdZone Ad unit ID is null or empty.");
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(AdZoneCustomRewardedVideo.class, getAdNetworkId(), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        } else {
            MoPubLog.d("Request Rewarded ad from AdZone custom rewarded, version " + AdZoneUtility.getVersion());
            // Uses the mActivity set by loadWithSdkInitialized; the listener created here receives
            // all rewarded events for this request.
            ar = adZoneRewarded(mActivity, _adZoneId, createAdListener());
            // A request that the SDK refuses is failed through the listener. A disabled SDK makes
            // no request and calls no listener, so that failure is sent here.
            if (ar == null && !DexBridge.isSDKEnabled("com.renriria.sdk")) {
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(AdZoneCustomRewardedVideo.class, getAdNetworkId(), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
        }

        return ar;
    }



    /**
     * Each callback maps one SDK event to at most one MoPubRewardedVideoManager call, reading
     * mAdZoneID when the event fires rather than when the listener was made.
     */
    private RewardedAdRequestListener createAdListener() {
        return new RewardedAdRequestListener() {
            @Override
            public void OnLoaded(AdRequest adRequest) {
                MoPubLog.d("Rewarded Ad loaded");
                // This is the only load-success report; onVideoLoaded in the video listener just
                // logs.
                MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(AdZoneCustomRewardedVideo.class, mAdZoneID);
            }

            @Override
            public void OnFailed(AdRequest adRequest, AdZoneError adZoneError) {
                MoPubLog.d(adZoneErrorToString(adZoneError)+ " Rewarded Ad failed.");
                // AdZoneUtility.getMoPubError turns the SDK error into the MoPub error code that
                // is passed on.
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(AdZoneCustomRewardedVideo.class, mAdZoneID, AdZoneUtility.getMoPubError(adZoneError));
            }

            // Expansion has no MoPub callback here, so it is ignored.
            @Override
            public void OnExpanded(AdRequest adRequest) {
                // do nothing
            }

            @Override
            public void OnCollapsed(AdRequest adRequest) {
                MoPubLog.d("Rewarded Ad closed");
                // The ad collapsing is what MoPub is told as the rewarded video closing.
                MoPubRewardedVideoManager.onRewardedVideoClosed(AdZoneCustomRewardedVideo.class, mAdZoneID);
            }

            @Override
            public void OnClicked(AdRequest adRequest) {
                MoPubLog.d("Rewarded Ad clicked");
                MoPubRewardedVideoManager.onRewardedVideoClicked(AdZoneCustomRewardedVideo.class, mAdZoneID);
            }

            @Override
            public void shouldRewardUser() {
                MoPubLog.d("Reward user ");
                // The reward is a success with a zero amount; MoPub completion comes from this
                // callback, not from video completion.
                MoPubRewardedVideoManager.onRewardedVideoCompleted(AdZoneCustomRewardedVideo.class, mAdZoneID, MoPubReward.success("", 0));
            }

            @Override
            public void OnShown(AdRequest adRequest) {
                MoPubLog.d("Interstitial Ad shown");
                // Despite the interstitial log text, this reports the rewarded video as started.
                MoPubRewardedVideoManager.onRewardedVideoStarted(AdZoneCustomRewardedVideo.class, mAdZoneID);
            }
            @Override
            public void OnShowFailed(AdRequest adRequest, AdZoneError adZoneError) {
                MoPubLog.d("Interstitial Ad show failed");
                // A show failure is reported through the playback-error callback, using the error
                // mapped by AdZoneUtility.
                MoPubRewardedVideoManager.onRewardedVideoPlaybackError(AdZoneCustomRewardedVideo.class, mAdZoneID, AdZoneUtility.getMoPubError(adZoneError));
            }
        };
    }


    private VideoRequestListener createVideoListener() {
        return new VideoRequestListener() {
            @Override
            public void onVideoLoaded(AdRequest adRequest) {
                MoPubLog.d("Video Ad loaded");
            }

            @Override
            public void onVideoLoadFailed(AdRequest adRequest, AdZoneError adZoneError) {
                MoPubLog.d("Video Ad failed to load");
                // A video that fails to load after the rewarded ad has loaded is reported as a
                // playback error, not as a load failure.
                MoPubRewardedVideoManager.onRewardedVideoPlaybackError(AdZoneCustomRewardedVideo.class, mAdZoneID, AdZoneUtility.getMoPubError(adZoneError));

            }

            @Override
            public void onVideoDidPlay(AdRequest adRequest) {
                MoPubLog.d("Video Ad started"); // Started is reported once, from OnShown.
            }

            @Override
            public void onVideoPlaybackError(AdRequest adRequest, AdZoneError adZoneError) {
                MoPubLog.d("Video Ad playback error");
                // Uses the same mapping and callback as OnShowFailed, so show failures and
                // playback failures look alike to MoPub.
                MoPubRewardedVideoManager.onRewardedVideoPlaybackError(AdZoneCustomRewardedVideo.class, mAdZoneID, AdZoneUtility.getMoPubError(adZoneError));

            }

            @Override
            public void onVideoCompleted(AdRequest adRequest) {
               MoPubLog.d("Video Ad completed");
                // Completion with its reward is reported once, from shouldRewardUser.
            }

            @Override
            public void onVideoCompanionAdShown(AdRequest adRequest) {
                // Companion ad events are only logged; MoPub receives nothing for them.
                MoPubLog.d("Companion Ad shown");

            }

            @Override
            public void onVideoCompanionAdFailed(AdRequest adRequest, AdZoneError adZoneError) {
                MoPubLog.d("Companion Ad failed");

            }
        };
    }

    @Override
    public void onGDPRConsentChanged(GDPRConsentState changedConsentStatem, GDPRApplies gdprApplies) {
        // Only logs; neither the consent state nor the applies flag is stored or passed to the
        // SDK.
        MoPubLog.d("Updated GDPR consent information from MoPub");

    }

    // SafeDK wrappers: skip the SDK call when the SDK is disabled and measure its duration otherwise.

    private static String adZoneErrorToString(AdZoneError error) {
        // When the SDK is disabled, returns whatever DexBridge generates for a String instead of
        // calling toString on the error.
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdZoneError;->toString()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        // Start and stop use the same method key, so the measurement pairs up around the single
        // SDK call.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneError;->toString()Ljava/lang/String;");
        String s = error.toString();
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneError;->toString()Ljava/lang/String;");
        return s;
    }

    /**
     * Returns false without showing when the SDK is disabled, and otherwise the SDK's own result,
     * which showVideo does not use.
     */
    public static boolean adRequestShow(AdRequest adRequest) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdRequest;->Show()Z");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdRequest;->Show()Z");
        boolean shown = adRequest.Show();
        instance.stopMeasure("Lcom/renriria/sdk/AdRequest;->Show()Z");
        return shown;
    }

    /**
     * Called only from getAdNetworkId, which passes a non-null request.
     */
    public static String adRequestGetAdUnitID(AdRequest adRequest) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdRequest;->getAdUnitID()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdRequest;->getAdUnitID()Ljava/lang/String;");
        String adUnitID = adRequest.getAdUnitID();
        instance.stopMeasure("Lcom/renriria/sdk/AdRequest;->getAdUnitID()Ljava/lang/String;");
        return adUnitID;
    }

    /**
     * Returning false when disabled makes hasVideoAvailable report no video, so showVideo sends
     * VIDEO_NOT_AVAILABLE.
     */
    public static boolean adRequestIsReadyToShow(AdRequest adRequest) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdRequest;->isReadyToShow()Z");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdRequest;->isReadyToShow()Z");
        boolean readyToShow = adRequest.isReadyToShow();
        instance.stopMeasure("Lcom/renriria/sdk/AdRequest;->isReadyToShow()Z");
        return readyToShow;
    }

    /**
     * When disabled, no listener is attached, so video events never reach this adapter.
     */
    public static void adRequestSetVideoRequestListener(AdRequest adRequest, VideoRequestListener listener) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdRequest;->setVideoRequestListener(Lcom/renriria/sdk/VideoRequestListener;)V");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdRequest;->setVideoRequestListener(Lcom/renriria/sdk/VideoRequestListener;)V");
        adRequest.setVideoRequestListener(listener);
        instance.stopMeasure("Lcom/renriria/sdk/AdRequest;->setVideoRequestListener(Lcom/renriria/sdk/VideoRequestListener;)V");
    }

    /**
     * Returns null when the SDK is disabled, a case requestAdZoneRewarded checks and reports
     * itself; otherwise returns whatever AdZone.Rewarded gives back, which may also be null.
     */
    public static AdRequest adZoneRewarded(Context context, String adZoneId, RewardedAdRequestListener listener) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdZone;->Rewarded(Landroid/content/Context;Ljava/lang/String;Lcom/renriria/sdk/RewardedAdRequestListener;)Lcom/renriria/sdk/AdRequest;");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZone;->Rewarded(Landroid/content/Context;Ljava/lang/String;Lcom/renriria/sdk/RewardedAdRequestListener;)Lcom/renriria/sdk/AdRequest;");
        AdRequest request = AdZone.Rewarded(context, adZoneId, listener);
        instance.stopMeasure("Lcom/renriria/sdk/AdZone;->Rewarded(Landroid/content/Context;Ljava/lang/String;Lcom/renriria/sdk/RewardedAdRequestListener;)Lcom/renriria/sdk/AdRequest;");
        return request;
    }

}
