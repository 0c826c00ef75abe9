/*
 * Connects a WelreNex banner view to MoPub's custom banner interface. loadBanner creates the view
 * and attaches it to the hosting Activity, then checks the placement ID in server extras and
 * forwards any demographics from local extras. It then sizes the view and starts a load with a
 * listener. WelreNex results come back through that listener and are posted on a main-looper
 * handler to the MoPub listener, which receives the view itself on success. onInvalidate detaches
 * the view and drops the reference. Every WelreNex call goes through a static wrapper that checks
 * SafeDK's enabled flag first and times the call.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrenex.android.AdEventsListener;
import com.welrenex.android.WelreNexBannerView;
import com.welrenex.postitial.AdEngine;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

/**
 * MoPub custom event adapter for WelreNex banners.
 */
class WelreNexIMDBanner extends CustomEventBanner {

    /**
     * Server extras key for the WelreNex placement ID. Loading goes ahead only when this key is
     * present.
     */
    public final static String PID_KEY = "PLACEMENT_ID";
    /**
     * Local extras keys read by addDemographics; their values are turned into strings with
     * toString and sent as AGE, GENDER and MARITAL_STATUS user data.
     */
    public static final String AGE_KEY = "age";
    public static final String GENDER_KEY = "gender";
    public static final String MARITAL_KEY = "marital";

    /**
     * Both stay null unless the static block runs safedkInitStatics, so every post below depends
     * on that having happened.
     */
    private static String TAG;
    private static Handler UI_THREAD_HANDLER;

    /**
     * Set on each loadBanner call and read only inside posted runnables, so a callback delivers to
     * whichever listener is stored when the runnable runs.
     */
    private CustomEventBanner.CustomEventBannerListener mBannerListener;
    /**
     * Created anew on every loadBanner call, before the extras check, so a call with bad
     * configuration still creates and attaches a view; onInvalidate clears it.
     */
    private WelreNexBannerView welreNexBannerView;
    // The banner view holds its listener weakly: the adapter keeps it.
    private AdEventsListener adEventsListener;

    // Static fields are only set up when the MoPub SDK is enabled in SafeDK.
    static {
        Logger.d("MoPub|SafeDK: Execution> Lcom/mopub/mobileads/WelreNexIMDBanner;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.mopub")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.mopub", "Lcom/mopub/mobileads/WelreNexIMDBanner;-><clinit>()V");
            safedkInitStatics();
            instance.stopMeasure("Lcom/mopub/mobileads/WelreNexIMDBanner;-><clinit>()V");
        }
    }

    /**
     * Every listener callback posts through this main-looper handler, so MoPub listener calls run
     * on the UI thread whatever thread WelreNex reports from.
     */
    static void safedkInitStatics() {
        TAG = WelreNexIMDBanner.class.getSimpleName();
        UI_THREAD_HANDLER = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void loadBanner(final Context context,
                              CustomEventBanner.CustomEventBannerListener customEventBannerListener,
                              Map<String, Object> localExtras, final Map<String, String> serverExtras) {

        welreNexBannerView = new WelreNexBannerView(context);
        // The context is cast to Activity, so loadBanner requires an Activity context; any other
        // Context throws ClassCastException here, before the listener is stored.
        safedkOnAttached(welreNexBannerView, (Activity) context);
        mBannerListener = customEventBannerListener;

        // An empty map, or the key mapped to null, fails with a configuration error.
        if (extrasAreValid(serverExtras)) {

            // Non-null because of the check above, but it may still be an empty string, which is
            // passed to loadAd unchanged.
            String pid = serverExtras.get(PID_KEY);
            addDemographics(localExtras);

            // The view fills its parent in both dimensions and is centered horizontally within it.
            final LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            safedkSetLayoutParams(welreNexBannerView, lp);

            // Kept in a field rather than a local because the view's weak hold alone would let the
            // listener be collected, and its callbacks would then stop.
            adEventsListener = new AdEventsListener() {

                @Override
                public void adLoaded() {
                    UI_THREAD_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // The field is read when the runnable runs, not when adLoaded fires,
                            // so the view passed is whatever welreNexBannerView holds at that
                            // moment.
                            mBannerListener.onBannerLoaded(welreNexBannerView);
                        }
                    });
                }

                @Override
                public void adImpression() {
                    // Impressions post a runnable with an empty body, so MoPub receives no
                    // callback for them; adDismissed below does the same.
                    UI_THREAD_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void adFailedToLoad() {
                    UI_THREAD_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every WelreNex load failure is reported to MoPub as no fill.
                            mBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
                        }
                    });
                }

                @Override
                public void videoStarted() {

                }

                @Override
                public void videoCompleted(boolean b) {

                }

                @Override
                public void adDismissed() {
                    UI_THREAD_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            };

            // Flags are passed as 0. If SafeDK has WelreNex disabled, the wrapper returns without
            // loading, and no callback ever arrives, so MoPub hears neither loaded nor failed.
            safedkLoadAd(welreNexBannerView, pid, 0, adEventsListener);

        } else {
            Log.e(TAG, "Invalid extras - Be sure you have an placement ID specified.");
            // Posted rather than called directly, so MoPub hears of the failure on the main thread
            // after loadBanner has returned.
            UI_THREAD_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                }
            });
        }
    }

    /*
     * Set age, gender and marital status, if available
     */
    private void addDemographics(Map<String, Object> localExtras) {
        // Each lookup is guarded separately: a missing key makes get return null and toString
        // throw, and the catch leaves that value null. For example, {age=30} sends AGE "30" and
        // skips GENDER and MARITAL_STATUS.
        String age = null;
        String gender = null;
        String marital = null;
        if(localExtras != null){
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
        // TextUtils.isEmpty is true for both null and "", so a value whose toString is empty is
        // not sent either.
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

    @Override
    protected void onInvalidate() {
        // The null check means a repeated invalidation finds the field already cleared and does
        // nothing.
        if (welreNexBannerView != null) {
            safedkOnDetached(welreNexBannerView);
            welreNexBannerView = null;
        }
    }

    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        // Tests only for a non-null value; serverExtras itself must not be null, or get throws
        // NullPointerException.
        return serverExtras.get(PID_KEY) != null;
    }

    // The wrappers below run the WelreNex call only when SafeDK has the SDK enabled, and time it.

    public static void safedkAddUserData(String key, String value) {
        // Each wrapper below skips the WelreNex call without any error when SafeDK has that SDK
        // disabled. In that case the load, attach or layout step simply does not happen.
        Logger.d("WelreNex|SafeDK: Call> Lcom/welrenex/postitial/AdEngine;->addUserData(Ljava/lang/String;Ljava/lang/String;)V");
        // The enabled check comes before measuring, so a disabled SDK records no timing.
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        // startMeasure and stopMeasure bracket just the AdEngine call, using the same method
        // signature string so the two records pair up.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex",
                "Lcom/welrenex/postitial/AdEngine;->addUserData(Ljava/lang/String;Ljava/lang/String;)V");
        AdEngine.addUserData(key, value);
        instance.stopMeasure("Lcom/welrenex/postitial/AdEngine;->addUserData(Ljava/lang/String;Ljava/lang/String;)V");
    }

    public static void safedkLoadAd(WelreNexBannerView bannerView, String placementId,
                                    int flags, AdEventsListener listener) {
        Logger.d("WelreNex|SafeDK: Call> Lcom/welrenex/android/WelreNexBannerView;->loadAd(Ljava/lang/String;ILcom/welrenex/android/AdEventsListener;)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex",
                "Lcom/welrenex/android/WelreNexBannerView;->loadAd(Ljava/lang/String;ILcom/welrenex/android/AdEventsListener;)V");
        // An exception from loadAd propagates to loadBanner, and stopMeasure is then skipped
        // because there is no finally.
        bannerView.loadAd(placementId, flags, listener);
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->loadAd(Ljava/lang/String;ILcom/welrenex/android/AdEventsListener;)V");
    }

    public static void safedkOnAttached(WelreNexBannerView bannerView, Activity activity) {
        Logger.d("WelreNex|SafeDK: Call> Lcom/welrenex/android/WelreNexBannerView;->onAttached(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex",
                "Lcom/welrenex/android/WelreNexBannerView;->onAttached(Landroid/app/Activity;)V");
        // This is where the Activity cast in loadBanner is used; when the SDK is disabled the view
        // is never attached.
        bannerView.onAttached(activity);
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->onAttached(Landroid/app/Activity;)V");
    }

    public static void safedkOnDetached(WelreNexBannerView bannerView) {
        Logger.d("WelreNex|SafeDK: Call> Lcom/welrenex/android/WelreNexBannerView;->onDetached()V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->onDetached()V");
        // When the SDK is disabled, onInvalidate still clears the field without detaching the
        // view.
        bannerView.onDetached();
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->onDetached()V");
    }

    public static void safedkSetLayoutParams(WelreNexBannerView bannerView, ViewGroup.LayoutParams params) {
        Logger.d("WelreNex|SafeDK: Call> Lcom/welrenex/android/WelreNexBannerView;->setLayoutParams(Landroid/view/ViewGroup$LayoutParams;)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex",
                "Lcom/welrenex/android/WelreNexBannerView;->setLayoutParams(Landroid/view/ViewGroup$LayoutParams;)V");
        // When the SDK is disabled, the view keeps its default layout parameters.
        bannerView.setLayoutParams(params);
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->setLayoutParams(Landroid/view/ViewGroup$LayoutParams;)V");
    }
}
