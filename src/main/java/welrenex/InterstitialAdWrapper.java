/*
 * Wraps one InMobi interstitial. load2 builds it against a host Activity, tags it with extras and
 * posts its load to the main thread. The SDK listener records the result in loadedInterstitial or
 * loadFailed, which isLoaded and hasLoadFailed read. show3 posts show() to the main thread and,
 * 1500 ms later, finishes the activity it was given unless onAdDisplayed has already taken and
 * finished it. SDK events reach an AdListener2 that does nothing until setListener replaces it.
 * Every InMobi call goes through a static helper that skips the call when SafeDK reports the
 * InMobi SDK disabled and times it otherwise.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class InterstitialAdWrapper {

    private static org.slf4j.Logger logger;

    private final String placementId;
    private final String appKey;
    private InMobiInterstitial interstitial;
    private InMobiInterstitial loadedInterstitial;
    /**
     * Set only by onAdLoadFailed and never cleared, so a wrapper that failed reports failure for
     * the rest of its life.
     */
    private boolean loadFailed;

    /**
     * The default does nothing, so events that arrive before setListener are dropped rather than
     * hitting a null listener.
     */
    private InterstitialAdManager.AdListener2 listener = new InterstitialAdManager.AdListener2() {
        @Override
        public void onRewardCompleted(boolean reason) {

        }

        @Override
        public void onAdDisplayed() {
        }

        @Override
        public void onAdDismissed() {
        }
    };
    /**
     * Set by show3 and shared by the display callback and the delayed runnable; whichever runs
     * first takes it and nulls it, so the activity is finished once.
     */
    private Activity activity = null;
    private final Context context;

    // Static setup runs whether or not the SDK is enabled in SafeDK.
    static {
        Logger.d("Zephyr|SafeDK: Execution> Liqzone/bt;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/bt;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Liqzone/bt;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    /**
     * The logger is assigned only here, and this runs only from the static block.
     */
    static void initStatics() {
        logger = LoggerFactory.getLogger(InterstitialAdWrapper.class);
    }

    public InterstitialAdWrapper(final Context context, final String key, final String pid) {
        this.context = context;
        placementId = pid;
        appKey = key;
    }

    public void load2(final Activity hostActivity) {
        Handler handler = new Handler(Looper.getMainLooper());

        // The null check on interstitial makes repeat calls no-ops, and a null hostActivity leaves
        // the load for a later call. If createInterstitial returns null because InMobi is
        // disabled, interstitial stays null and the next call tries again.
        if (hostActivity != null && interstitial == null) {
            logger.debug("inmobi configure " + appKey + " " + placementId);
            // Long.parseLong throws NumberFormatException for a placement id that is not a decimal
            // number, such as "12a", before interstitial is assigned.
            interstitial = createInterstitial(hostActivity, Long.parseLong(placementId), new InMobiInterstitial.InterstitialAdListener2() {

                @Override
                public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
                    loadFailed = true;
                }

                @Override
                public void onAdReceived(InMobiInterstitial ad) {
                }

                @Override
                public void onAdLoadSucceeded(InMobiInterstitial ad) {
                    // show3 shows this object, and isLoaded becomes true once it is set.
                    loadedInterstitial = ad;
                }

                @Override
                public void onAdRewardActionCompleted(InMobiInterstitial ad,
                                                      Map<Object, Object> rewards) {
                    // A reward action is reported as onRewardCompleted(true), unlike the false
                    // value an interaction sends.
                    if (listener != null) {
                        listener.onRewardCompleted(true);
                    }
                }

                @Override
                public void onAdDisplayFailed(InMobiInterstitial ad) {
                }

                @Override
                public void onAdWillDisplay(InMobiInterstitial ad) {
                }

                @Override
                public void onAdDisplayed(InMobiInterstitial ad) {

                    // The field is read and cleared before anything else, so the delayed runnable
                    // in show3 finds null and does not finish the activity a second time.
                    final Activity save = activity;
                    activity = null;
                    if (listener != null) {
                        listener.onAdDisplayed();
                    }
                    if (save != null) {
                        // The finish is posted to the main looper instead of being called directly
                        // from the SDK callback.
                        new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                save.finish();
                            }
                        });
                    }

                }

                @Override
                public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params) {
                    if (listener != null) {
                        listener.onRewardCompleted(false);
                    }
                }

                @Override
                public void onAdDismissed(InMobiInterstitial ad) {
                    if (listener != null) {
                        listener.onAdDismissed();
                    }
                }

                @Override
                public void onUserLeftApplication(InMobiInterstitial ad) {
                }
            });
            Map<String, String> extras = new HashMap<String, String>();
            extras.put("tp", "c_welrenex");
            extras.put("tp-ver", String.valueOf(VersionConstants.getLabel()));
            setInterstitialExtras(interstitial, extras);
            // The load is posted to the main thread. The runnable reads the interstitial field
            // when it runs, not when it is posted.
            handler.post(new Runnable() {
                public void run() {loadInterstitial(interstitial);}
            });
        }
    }

    public void release() {
        releaseInternal();
    }

    private void releaseInternal() {
    }

    public boolean isLoaded() {
        return loadedInterstitial != null;
    }

    public void setListener(InterstitialAdManager.AdListener2 newListener) {
        listener = newListener;
    }



    /**
     * Does nothing until onAdLoadSucceeded has run. loadedInterstitial is not cleared afterward,
     * so a second call shows the same SDK object again.
     */
    public void show3(Activity activity) {
        if (loadedInterstitial != null) {
            logger.debug("Showing ad 3");
            this.activity = activity;
            final MainThreadHandler h = new MainThreadHandler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    showInterstitial(loadedInterstitial);

                }
            });
            // This fallback finishes the activity 1500 ms after posting if onAdDisplayed has not
            // already taken it.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity save = InterstitialAdWrapper.this.activity;
                    InterstitialAdWrapper.this.activity = null;
                    if (save != null) {
                        save.finish();
                    }
                }
            }, 1500);
        }
    }

    public boolean hasLoadFailed() {
        return loadFailed;
    }

    // The InMobi calls below only run when the InMobi SDK is enabled in SafeDK, and are timed.
    public static InMobiInterstitial createInterstitial(Activity activity, long placement,
            InMobiInterstitial.InterstitialAdListener2 adListener) {
        Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiInterstitial;-><init>(Landroid/app/Activity;JLcom/inmobi/ads/InMobiInterstitial$InterstitialAdListener2;)V");
        // When InMobi is disabled this returns null without building anything, and the later
        // helpers in load2 also return early, so the null is never dereferenced.
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/InMobiInterstitial;-><init>(Landroid/app/Activity;JLcom/inmobi/ads/InMobiInterstitial$InterstitialAdListener2;)V");
        InMobiInterstitial created = new InMobiInterstitial(activity, placement, adListener);
        instance.stopMeasure("Lcom/inmobi/ads/InMobiInterstitial;-><init>(Landroid/app/Activity;JLcom/inmobi/ads/InMobiInterstitial$InterstitialAdListener2;)V");
        return created;
    }

    public static void setInterstitialExtras(InMobiInterstitial target, Map<String, String> extras) {
        Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiInterstitial;->setExtras(Ljava/util/Map;)V");
        // With InMobi disabled, the helper returns before touching target, which may be null in
        // that case.
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiInterstitial;->setExtras(Ljava/util/Map;)V");
        target.setExtras(extras);
        instance.stopMeasure("Lcom/inmobi/ads/InMobiInterstitial;->setExtras(Ljava/util/Map;)V");
    }

    public static void loadInterstitial(InMobiInterstitial target) {
        Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiInterstitial;->load()V");
        // Same guard: target is not used when the SDK is disabled.
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiInterstitial;->load()V");
        target.load();
        instance.stopMeasure("Lcom/inmobi/ads/InMobiInterstitial;->load()V");
    }

    public static void showInterstitial(InMobiInterstitial target) {
        Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiInterstitial;->show()V");
        // Same guard: with InMobi disabled the ad is never shown, and the fallback in show3 still
        // finishes the activity.
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiInterstitial;->show()V");
        target.show();
        instance.stopMeasure("Lcom/inmobi/ads/InMobiInterstitial;->show()V");
    }
}
