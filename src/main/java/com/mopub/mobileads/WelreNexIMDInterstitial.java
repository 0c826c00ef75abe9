/*
 * Connects a WelreNex interstitial to MoPub's custom interstitial interface. loadInterstitial
 * checks the placement ID and forwards optional demographics. When no ad object is held, it builds
 * a WelreNexInterstitialAd with a listener whose events are reposted on the main thread to MoPub
 * as loaded, shown, failed or dismissed. showInterstitial asks the held ad to present itself if
 * loaded, and onInvalidate cancels and releases it. currentInterstitial is the state these calls
 * share; a load failure clears it so that a later load builds a new one. Every WelreNex call goes
 * through a static wrapper gated on SafeDK's enabled flag.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.welrenex.android.AdEventsListener;
import com.welrenex.android.WelreNexInterstitialAd;
import com.welrenex.postitial.AdEngine;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

/**
 * MoPub custom event adapter for WelreNex interstitials.
 */
class WelreNexIMDInterstitial extends CustomEventInterstitial {

    /**
     * Server extras key for the WelreNex placement ID. Loading goes ahead only when this key has
     * a value.
     */
    public final static String PID_KEY = "PLACEMENT_ID";
    /**
     * Local extras keys read by addDemographics; each value is converted with toString and sent
     * under the WelreNex names AGE, GENDER and MARITAL_STATUS.
     */
    public static final String AGE_KEY = "age";
    public static final String GENDER_KEY = "gender";
    public static final String MARITAL_KEY = "marital";

    /**
     * Null until safedkInitStatics runs from the static block; every callback and the error path
     * post through UI_THREAD_HANDLER to reach MoPub on the main looper.
     */
    private static String TAG;
    private static Handler UI_THREAD_HANDLER;

    /**
     * Replaced on each load; a posted callback uses whichever listener is stored when it runs.
     */
    private CustomEventInterstitial.CustomEventInterstitialListener mInterstitialListener;
    /**
     * Holds at most one ad: set when a load builds one, and cleared on load failure or
     * invalidation.
     */
    private WelreNexInterstitialAd currentInterstitial;
    /**
     * Kept from the latest load and used here only to construct the ad.
     */
    private Context mContext;

    // Static fields are only set up when the MoPub SDK is enabled in SafeDK.
    static {
        Logger.d("MoPub|SafeDK: Execution> Lcom/mopub/mobileads/WelreNexIMDInterstitial;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.mopub")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.mopub", "Lcom/mopub/mobileads/WelreNexIMDInterstitial;-><clinit>()V");
            safedkInitStatics();
            instance.stopMeasure("Lcom/mopub/mobileads/WelreNexIMDInterstitial;-><clinit>()V");
        }
    }

    static void safedkInitStatics() {
        TAG = WelreNexIMDInterstitial.class.getSimpleName();
        UI_THREAD_HANDLER = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void loadInterstitial(final Context context,
                                    CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        Log.d(TAG, "loadInterstitial");
        // Stored before validation so that the configuration-error path below can reach the
        // listener.
        mInterstitialListener = customEventInterstitialListener;
        mContext = context;
        if (extrasAreValid(serverExtras)) {

            String pid = serverExtras.get(PID_KEY);
            addDemographics(localExtras);

            // When an ad is already held, this call builds nothing; events from that existing ad
            // still reach the newly stored mInterstitialListener, because the listener reads the
            // field.
            if(currentInterstitial == null) {

                AdEventsListener eventsListener = new AdEventsListener() {

                    @Override
                    public void adLoaded() {
                        Log.d(TAG, "adLoaded");
                        UI_THREAD_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                mInterstitialListener.onInterstitialLoaded();
                            }
                        });
                    }

                    @Override
                    public void adImpression() {
                        Log.d(TAG, "adImpression");
                        UI_THREAD_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                // WelreNex's impression event is what MoPub receives as "shown".
                                mInterstitialListener.onInterstitialShown();
                            }
                        });
                    }

                    @Override
                    public void adFailedToLoad() {
                        Log.d(TAG, "adFailedToLoad");
                        UI_THREAD_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing after reporting lets the next loadInterstitial build a
                                // fresh ad instead of keeping the failed one.
                                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
                                currentInterstitial = null;
                            }
                        });
                    }

                    @Override
                    public void videoStarted() {
                        // Video events are only logged; their posted runnables are empty, so MoPub
                        // gets no callback for them.
                        Log.d(TAG, "videoStarted");
                        UI_THREAD_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                    @Override
                    public void videoCompleted(boolean b) {
                        Log.d(TAG, "videoCompleted");
                        UI_THREAD_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                    @Override
                    public void adDismissed() {

                        Log.d(TAG, "adDismissed");
                        UI_THREAD_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                // Dismissal does not clear currentInterstitial, so the same ad
                                // object stays held for the next show or load.
                                mInterstitialListener.onInterstitialDismissed();

                            }
                        });

                    }
                };

                if (pid != null) {
                    // This returns null when WelreNex is disabled in SafeDK. currentInterstitial
                    // then stays null, and the next load tries again.
                    currentInterstitial = safedkCreateInterstitial(mContext, pid, eventsListener);
                }
            }

        } else {
            Log.e(TAG, "Invalid extras - Be sure you have an placement ID specified.");
            // Reported on the main thread after loadInterstitial has returned, the same way as the
            // WelreNex events.
            UI_THREAD_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                }
            });
        }
    }

    /*
     * Set age, gender and marital status, if available
     */
    private void addDemographics(Map<String, Object> localExtras) {
        Log.d(TAG, "addDemographics");
        String age = null;
        String gender = null;
        String marital = null;
        // Only a null map is rejected. For {age=25, gender=""}, AGE is sent as "25" and GENDER is
        // skipped by isEmpty; the missing marital key makes get return null, toString throws, and
        // the catch leaves it null.
        if (localExtrasAreValid(localExtras)) {
            try {
                age = localExtras.get(AGE_KEY).toString();
            } catch (Exception e) {
            }
            try {
                gender = localExtras.get(GENDER_KEY).toString();
            } catch (Exception e) {
            }
            try {
                marital = localExtras.get(MARITAL_KEY).toString();
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(age)) {
            safedkAddUserData("AGE", age);
        }
        if (!TextUtils.isEmpty(gender)) {
            safedkAddUserData("GENDER", gender);
        }
        if (!TextUtils.isEmpty(marital)) {
            safedkAddUserData("MARITAL_STATUS", marital);
        }
    }

    /*
     * Validate local map of extras is valid.
     */
    private boolean localExtrasAreValid(final Map<String, Object> localExtras) {
        // True for any non-null map, including an empty one; an empty map then yields no user
        // data.
        return localExtras != null ? true : false;
    }

    @Override
    protected void showInterstitial() {
        Log.d(TAG, "showInterstitial");
        // Copied into a local so the null check and the call use one and the same reference.
        WelreNexInterstitialAd myInterstitial = currentInterstitial;
        // If no ad is held, the method returns without showing anything or notifying MoPub.
        if (myInterstitial != null) {
            safedkPresentIfLoaded(myInterstitial);
        }

    }

    @Override
    protected void onInvalidate() {
        Log.d(TAG, "onInvalidate");
        // Cancel runs before the reference is dropped, and a later load then builds a new ad; a
        // second call finds null and does nothing.
        if (currentInterstitial != null) {
            safedkCancel(currentInterstitial);
            currentInterstitial = null;
        }
    }

    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        // serverExtras must not be null. An empty map, or the key mapped to null, fails.
        return serverExtras.get(PID_KEY) != null;
    }

    // The wrappers below run the WelreNex call only when SafeDK has the SDK enabled, and time it.

    public static void safedkAddUserData(String key, String value) {
        // Each wrapper below skips the WelreNex call when SafeDK has that SDK disabled.
        // safedkCreateInterstitial returns null in that case instead of an ad.
        Logger.d("WelreNex|SafeDK: Call> Lcom/welrenex/postitial/AdEngine;->addUserData(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex",
                "Lcom/welrenex/postitial/AdEngine;->addUserData(Ljava/lang/String;Ljava/lang/String;)V");
        AdEngine.addUserData(key, value);
        instance.stopMeasure("Lcom/welrenex/postitial/AdEngine;->addUserData(Ljava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * When the SDK is disabled, onInvalidate still clears the field without cancelling the ad.
     */
    public static void safedkCancel(WelreNexInterstitialAd interstitial) {
        Logger.d("WelreNex|SafeDK: Call> Lcom/welrenex/android/WelreNexInterstitialAd;->cancel()V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexInterstitialAd;->cancel()V");
        interstitial.cancel();
        instance.stopMeasure("Lcom/welrenex/android/WelreNexInterstitialAd;->cancel()V");
    }

    public static WelreNexInterstitialAd safedkCreateInterstitial(Context context,
                                                                String placementId, AdEventsListener listener) {
        Logger.d("WelreNex|SafeDK: Call> Lcom/welrenex/android/WelreNexInterstitialAd;-><init>(Landroid/content/Context;Ljava/lang/String;Lcom/welrenex/android/AdEventsListener;)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            // A null return leaves currentInterstitial null, so showInterstitial and onInvalidate
            // then do nothing with it.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex",
                "Lcom/welrenex/android/WelreNexInterstitialAd;-><init>(Landroid/content/Context;Ljava/lang/String;Lcom/welrenex/android/AdEventsListener;)V");
        // The listener is handed over at construction; this adapter makes no separate load call on
        // the ad.
        WelreNexInterstitialAd ad = new WelreNexInterstitialAd(context, placementId, listener);
        instance.stopMeasure("Lcom/welrenex/android/WelreNexInterstitialAd;-><init>(Landroid/content/Context;Ljava/lang/String;Lcom/welrenex/android/AdEventsListener;)V");
        return ad;
    }

    public static void safedkPresentIfLoaded(WelreNexInterstitialAd interstitial) {
        Logger.d("WelreNex|SafeDK: Call> Lcom/welrenex/android/WelreNexInterstitialAd;->presentIfLoaded()V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexInterstitialAd;->presentIfLoaded()V");
        // Runs only when SafeDK has WelreNex enabled; otherwise showInterstitial shows nothing and
        // MoPub gets no callback.
        interstitial.presentIfLoaded();
        instance.stopMeasure("Lcom/welrenex/android/WelreNexInterstitialAd;->presentIfLoaded()V");
    }

}
