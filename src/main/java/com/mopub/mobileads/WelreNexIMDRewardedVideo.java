/*
 * Adapts the WelreNex interstitial SDK to MoPub's rewarded video custom event flow.
 * checkAndInitializeSdk reads the placement id from server extras and forwards optional age,
 * gender and marital values from local extras as user data. loadWithSdkInitialized then creates
 * one WelreNexInterstitialAd whose listener relays load, start, completion and dismissal to
 * MoPubRewardedVideoManager. hasVideoAvailable and showVideo query and present the held ad, and
 * onInvalidate cancels and drops it. Every call into WelreNex goes through static wrappers that
 * SafeDK can switch off and that are otherwise timed with StartTimeStats.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.welrenex.android.AdEventsListener;
import com.welrenex.android.WelreNexInterstitialAd;
import com.welrenex.postitial.AdEngine;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.mopub.common.logging.MoPubLog;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

public class WelreNexIMDRewardedVideo extends CustomEventRewardedVideo {
    /**
     * The three demographic keys equal the literals addDemographics reads from local extras. Their
     * values are forwarded under the WelreNex names AGE, GENDER and MARITAL_STATUS.
     */
    public static final String AGE_KEY = "age";
    public static final String GENDER_KEY = "gender";
    public static final String MARITAL_KEY = "marital";
    /**
     * This is the same string that extrasAreValid and checkAndInitializeSdk look up in server
     * extras, though they use the literal rather than this constant.
     */
    public static final String PID_KEY = "PLACEMENT_ID";
    private static String TAG = null;
    private static Handler UI_THREAD_HANDLER = null;
    @NonNull
    private static LifecycleListener lifecycleListener = null;
    /**
     * At most one ad is held. loadWithSdkInitialized creates it only when this is null, and the
     * failure callback and onInvalidate set it back to null so a later load builds a new one.
     */
    protected WelreNexInterstitialAd currentInterstitial;
    /**
     * Set from the launcher activity in checkAndInitializeSdk and used as the context when the ad
     * is created, so the check has to run before a load.
     */
    private Context mContext;
    private String pid;

    // Static state is only set up when SafeDK reports the MoPub SDK as enabled.
    static {
        Logger.d("MoPub|SafeDK: Execution> Lcom/mopub/mobileads/WelreNexIMDRewardedVideo;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.mopub")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.mopub", "Lcom/mopub/mobileads/WelreNexIMDRewardedVideo;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/mopub/mobileads/WelreNexIMDRewardedVideo;-><clinit>()V");
        }
    }

    /**
     * Called only from the static initializer. When SafeDK reports the MoPub SDK disabled, the
     * tag, handler and lifecycle listener all stay null.
     */
    static void initStaticFields() {
        lifecycleListener = new IMDLifecycleListener();
        TAG = WelreNexIMDInterstitial.class.getSimpleName();
        UI_THREAD_HANDLER = new Handler(Looper.getMainLooper());
    }

    @Override
    @NonNull
    public LifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    /**
     * Returns true once the placement id is stored and demographics are forwarded. Otherwise it
     * posts ADAPTER_CONFIGURATION_ERROR to the main thread and returns false; that failure report
     * uses the class's simple name as the ad id because no placement id is known yet. mContext is
     * set before validation, so it is kept even when validation fails.
     */
    @Override
    public boolean checkAndInitializeSdk(@NonNull Activity launcherActivity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        boolean initialized = false;
        this.mContext = launcherActivity;
        Log.d(TAG, "checkAndInitializeSdk");
        // A missing key and a key mapped to null both fail here.
        if (extrasAreValid(serverExtras)) {
            this.pid = serverExtras.get("PLACEMENT_ID");
            addDemographics(localExtras);
            initialized = true;
        } else {
            Log.e(TAG, "Invalid extras - Be sure you have an placement ID specified.");
            UI_THREAD_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    MoPubRewardedVideoManager.onRewardedVideoLoadFailure(WelreNexIMDRewardedVideo.class, WelreNexIMDRewardedVideo.class.getSimpleName(), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                }
            });
        }
        return initialized;
    }

    /**
     * Each get(...).toString() throws NullPointerException when the key is absent or maps to null;
     * the catch swallows it and the value stays null. Non-string values are turned into text, so a
     * local extra of age 30 is forwarded as AGE "30".
     */
    private void addDemographics(Map<String, Object> localExtras) {
        Log.d(TAG, "addDemographics");
        String age = null;
        String gender = null;
        String marital = null;
        if (localExtras != null) {
            try {
                age = localExtras.get("age").toString();
            } catch (Exception e) {
            }
            try {
                gender = localExtras.get("gender").toString();
            } catch (Exception e) {
            }
            try {
                marital = localExtras.get("marital").toString();
            } catch (Exception e) {
            }
        }
        // TextUtils.isEmpty treats null and an empty string alike, so only values with text reach
        // addUserData, in age, gender, marital order.
        if (!TextUtils.isEmpty(age)) {
            addUserData("AGE", age);
        }
        if (!TextUtils.isEmpty(gender)) {
            addUserData("GENDER", gender);
        }
        if (!TextUtils.isEmpty(marital)) {
            addUserData("MARITAL_STATUS", marital);
        }
    }

    /**
     * When an ad is already held, this returns without creating another and posts no load result.
     * Otherwise it builds a listener tied to this instance's pid and creates the ad; the outcome
     * of that ad then arrives through the listener's callbacks.
     */
    @Override
    protected void loadWithSdkInitialized(@NonNull Activity activity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        Log.d(TAG, "loadWithSdkInitialized");
        if (this.currentInterstitial == null) {
            AdEventsListener listener = new AdEventsListener() {
                @Override
                public void adLoaded() {
                    Log.d(WelreNexIMDRewardedVideo.TAG, "adLoaded");
                    // Every SDK callback is relayed through the main-looper handler, so
                    // MoPubRewardedVideoManager always runs on the UI thread, whatever thread the
                    // WelreNex SDK calls back on.
                    WelreNexIMDRewardedVideo.UI_THREAD_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // The pid is read when the runnable runs, not when the listener was
                            // built.
                            MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(WelreNexIMDRewardedVideo.class, WelreNexIMDRewardedVideo.this.pid);
                        }
                    });
                }

                @Override
                public void adImpression() {
                    Log.d(WelreNexIMDRewardedVideo.TAG, "adImpression");
                    WelreNexIMDRewardedVideo.UI_THREAD_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void adFailedToLoad() {
                    Log.d(WelreNexIMDRewardedVideo.TAG, "adFailedToLoad");
                    WelreNexIMDRewardedVideo.UI_THREAD_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // NETWORK_NO_FILL is reported before the field is cleared. Both steps
                            // run on the main thread, so a load issued after this runnable creates
                            // a fresh ad.
                            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(WelreNexIMDRewardedVideo.class, WelreNexIMDRewardedVideo.this.pid, MoPubErrorCode.NETWORK_NO_FILL);
                            WelreNexIMDRewardedVideo.this.currentInterstitial = null;
                        }
                    });
                }

                @Override
                public void videoStarted() {
                    Log.d(WelreNexIMDRewardedVideo.TAG, "videoStarted");
                    WelreNexIMDRewardedVideo.UI_THREAD_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            MoPubRewardedVideoManager.onRewardedVideoStarted(WelreNexIMDRewardedVideo.class, WelreNexIMDRewardedVideo.this.pid);
                        }
                    });
                }

                @Override
                public void videoCompleted(final boolean skipped) {
                    Log.d(WelreNexIMDRewardedVideo.TAG, "videoCompleted");
                    WelreNexIMDRewardedVideo.UI_THREAD_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // A skipped video gets no reward and is reported as closed by
                            // adDismissed. A finished one is reported as completed with a
                            // success reward of amount 1.
                            if (!skipped) {
                                MoPubRewardedVideoManager.onRewardedVideoCompleted(WelreNexIMDRewardedVideo.class, WelreNexIMDRewardedVideo.this.pid, MoPubReward.success("WelreNexIMDRewardedVideoCompleted", 1));
                            }
                        }
                    });
                }

                @Override
                public void adDismissed() {
                    Log.d(WelreNexIMDRewardedVideo.TAG, "adDismissed");
                    WelreNexIMDRewardedVideo.UI_THREAD_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            MoPubRewardedVideoManager.onRewardedVideoClosed(WelreNexIMDRewardedVideo.class, WelreNexIMDRewardedVideo.this.pid);
                        }
                    });
                }
            };
            // With no placement id no ad is created and no load result is posted from here.
            // createInterstitial also returns null when WelreNex is disabled, so the field stays
            // null and a later load retries.
            if (this.pid != null) {
                this.currentInterstitial = createInterstitial(this.mContext, this.pid, listener);
            }
        }
    }

    @Override
    public boolean hasVideoAvailable() {
        Log.d(TAG, "hasVideoAvailable");
        // Reading the field once into a local keeps the null check and the loaded query on the
        // same object.
        WelreNexInterstitialAd myInterstitial = this.currentInterstitial;
        if (myInterstitial != null) {
            return isInterstitialLoaded(myInterstitial);
        }
        return false;
    }

    @Override
    public void showVideo() {
        Log.d(TAG, "showVideo");
        // hasVideoAvailable gates the show on the SDK's loaded state. The field is then read again
        // and null-checked, because the gate's read and this one are separate.
        if (hasVideoAvailable()) {
            WelreNexInterstitialAd myInterstitial = this.currentInterstitial;
            if (myInterstitial != null) {
                presentInterstitialIfLoaded(myInterstitial);
            }
        } else {
            MoPubLog.d("Attempted to show IMD rewarded video before it was available.");
        }
    }

    @Override
    protected void onInvalidate() {
        // The ad is cancelled before the reference is dropped. Afterwards hasVideoAvailable
        // reports false until a new load creates another ad.
        if (this.currentInterstitial != null) {
            cancelInterstitial(this.currentInterstitial);
            this.currentInterstitial = null;
        }
    }

    /**
     * Returns the placement id stored by the last valid checkAndInitializeSdk call, the same id
     * every listener report carries.
     */
    @Override
    @NonNull
    protected String getAdNetworkId() {
        return this.pid;
    }

    /**
     * Presence is the only check here; the id's content is not examined.
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {
        return serverExtras.get("PLACEMENT_ID") != null;
    }

    // SafeDK-measured calls into the WelreNex SDK; they do nothing while that SDK is disabled.
    public static void addUserData(String key, String value) {
        Logger.d("WelreNex|SafeDK: Call> Lcom/welrenex/postitial/AdEngine;->addUserData(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        // startMeasure is tagged with the package and the call signature, and stopMeasure with the
        // signature only, so the pair brackets just the AdEngine call.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/postitial/AdEngine;->addUserData(Ljava/lang/String;Ljava/lang/String;)V");
        AdEngine.addUserData(key, value);
        instance.stopMeasure("Lcom/welrenex/postitial/AdEngine;->addUserData(Ljava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * Does nothing while the WelreNex SDK is disabled.
     */
    public static void cancelInterstitial(WelreNexInterstitialAd ad) {
        Logger.d("WelreNex|SafeDK: Call> Lcom/welrenex/android/WelreNexInterstitialAd;->cancel()V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexInterstitialAd;->cancel()V");
        ad.cancel();
        instance.stopMeasure("Lcom/welrenex/android/WelreNexInterstitialAd;->cancel()V");
    }

    /**
     * Returns null while the WelreNex SDK is disabled, so callers must tolerate a missing ad.
     */
    public static WelreNexInterstitialAd createInterstitial(Context context, String placementId, AdEventsListener listener) {
        Logger.d("WelreNex|SafeDK: Call> Lcom/welrenex/android/WelreNexInterstitialAd;-><init>(Landroid/content/Context;Ljava/lang/String;Lcom/welrenex/android/AdEventsListener;)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexInterstitialAd;-><init>(Landroid/content/Context;Ljava/lang/String;Lcom/welrenex/android/AdEventsListener;)V");
        // The listener is handed to the ad at construction. It is the only listener this adapter
        // registers, so all load and playback reports reach MoPub through it.
        WelreNexInterstitialAd ad = new WelreNexInterstitialAd(context, placementId, listener);
        instance.stopMeasure("Lcom/welrenex/android/WelreNexInterstitialAd;-><init>(Landroid/content/Context;Ljava/lang/String;Lcom/welrenex/android/AdEventsListener;)V");
        return ad;
    }

    /**
     * Reports false while the WelreNex SDK is disabled, so hasVideoAvailable then reads as no video.
     */
    public static boolean isInterstitialLoaded(WelreNexInterstitialAd ad) {
        Logger.d("WelreNex|SafeDK: Call> Lcom/welrenex/android/WelreNexInterstitialAd;->isAdLoaded()Z");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexInterstitialAd;->isAdLoaded()Z");
        // The result is captured so that stopMeasure runs before it is returned.
        boolean adLoaded = ad.isAdLoaded();
        instance.stopMeasure("Lcom/welrenex/android/WelreNexInterstitialAd;->isAdLoaded()Z");
        return adLoaded;
    }

    /**
     * Does nothing while the WelreNex SDK is disabled, even when an ad is held.
     */
    public static void presentInterstitialIfLoaded(WelreNexInterstitialAd ad) {
        Logger.d("WelreNex|SafeDK: Call> Lcom/welrenex/android/WelreNexInterstitialAd;->presentIfLoaded()V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexInterstitialAd;->presentIfLoaded()V");
        ad.presentIfLoaded();
        instance.stopMeasure("Lcom/welrenex/android/WelreNexInterstitialAd;->presentIfLoaded()V");
    }

    /**
     * Every callback is empty, so MoPub's activity lifecycle events have no effect on the held ad
     * or on any adapter state.
     */
    private static final class IMDLifecycleListener implements LifecycleListener {
        @Override
        public void onCreate(@NonNull Activity activity) {
        }

        @Override
        public void onStart(@NonNull Activity activity) {
        }

        @Override
        public void onPause(@NonNull Activity activity) {
        }

        @Override
        public void onResume(@NonNull Activity activity) {
        }

        @Override
        public void onRestart(@NonNull Activity activity) {
        }

        @Override
        public void onStop(@NonNull Activity activity) {
        }

        @Override
        public void onDestroy(@NonNull Activity activity) {
        }

        @Override
        public void onBackPressed(@NonNull Activity activity) {
        }
    }
}
