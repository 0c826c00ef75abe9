/*
 * Sets up the YuMe SDK in preroll prefetch mode and turns its events into ad state and listener
 * calls. The constructor rejects API levels below 16, fills in the SDK parameters and passes an
 * app interface to YuMeSDK_Init. The SDK then reports events through that interface: INIT_SUCCESS
 * starts ad init, INIT_FAILED runs the failure callback, and the play events update adReady and
 * reach the listener. isAdAvailable, showAd, stopAd and cancelAd call the SDK directly, with
 * adReady deciding whether a non-streaming request asks the SDK at all.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.yume.android.sdk.YuMeAdBlockType;
import com.yume.android.sdk.YuMeAdEvent;
import com.yume.android.sdk.YuMeAdParams;
import com.yume.android.sdk.YuMeAdStatus;
import com.yume.android.sdk.YuMeAdViewInfo;
import com.yume.android.sdk.YuMeAppInterface;
import com.yume.android.sdk.YuMeException;
import com.yume.android.sdk.YuMeSDKInterfaceImpl;
import com.yume.android.sdk.YuMeSdkUsageMode;
import com.yume.android.sdk.YuMeStorageMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YuMeAdManager {
    private static final Logger logger = LoggerFactory.getLogger(YuMeAdManager.class);
    /** The YuMe ad server, a setting; tests point it at this machine. */
    public static String adServerUrl = "http://shadow01.yumenetworks.com/";

    private final YuMeSDKInterfaceImpl sdk;
    private final Context context;
    private final Callback<Void, Void> initFailureCallback;
    private final String domainId;
    private final String placement;
    /**
     * Read by YuMeApp_GetActivityContext whenever the SDK asks, so setActivity(null) makes the SDK
     * get null.
     */
    private Activity activity;
    /**
     * initSucceeded and initFailed are set only in the event listener and read only for the debug
     * log in isAdAvailable.
     */
    private boolean initSucceeded;
    private boolean initFailed;
    /**
     * True after AD_READY_TO_PLAY, and false again after AD_PLAYING, AD_NOT_READY, AD_COMPLETED or
     * AD_STOPPED.
     */
    private boolean adReady;
    /**
     * Starts as a do-nothing callback so events arriving before setListener have a target;
     * AD_COMPLETED and AD_STOPPED call it without a null check.
     */
    private LazyAdManager.AdCallback listener = new LazyAdManager.AdCallback() {
        @Override
        public void onAdFinished(boolean wasCanceled) {

        }

        @Override
        public void onAdPlaying() {

        }

        @Override
        public void onAdClicked() {

        }
    };

    public YuMeAdManager(final Context context, final String domainId, final String placement, final Callback<Void, Void> initFailureCallback) throws UnsupportedApiException, InitFailedException {
        this.context = context;
        this.initFailureCallback = initFailureCallback;
        this.domainId = domainId;
        this.placement = placement;
        // The exception leaves sdk unassigned, so no SDK object is created on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            logger.debug("Android API Level < 16. Hence, not instantiating YuMe SDK, BSP and Player.");
            throw new UnsupportedApiException();
        }
        logger.debug("Android API Level >= 16.");
        sdk = new YuMeSDKInterfaceImpl();
        logger.debug("YuMe SDK instantiated...");
        //Step 1: Create an instance of YuMeAdParams
        YuMeAdParams params = new YuMeAdParams();
        // The static adServerUrl is read here, so changing it affects only managers built
        // afterwards.
        params.adServerUrl = adServerUrl;
        params.domainId = this.domainId;
        params.storageSize = 20.0f;
        params.adTimeout = 8;
        params.videoTimeout = 8;
        params.eAdBlockType = YuMeAdBlockType.PREROLL;
        params.eSdkUsageMode = YuMeSdkUsageMode.PREFETCH_MODE;
        params.eStorageMode = YuMeStorageMode.INTERNAL_STORAGE;

        //Step 2: Create an instance of YuMeAppInterface.
        if (!sdk.YuMeSDK_Init((params),
                new YuMeAppInterface() {

                    @Override
                    public void YuMeApp_EventListener(final YuMeAdBlockType blockType, final YuMeAdEvent adEvent, final YuMeAdStatus adStatus) {
                        logger.debug("YuMeApp_EventListener: YuMeAdEvent: " + adEvent
                                + ", YuMeAdStatus: " + adStatus + "(" + blockType + ")");

                        switch (adEvent) {

                            case AD_READY_TO_PLAY:
                                adReady = true;
                                logger.error("AD_READY_TO_PLAY.");
                                break;

                            // Ad init starts only after the SDK confirms init, and an error from
                            // it is logged at debug level without changing state.
                            case INIT_SUCCESS:
                                initSucceeded = true;
                                try {
                                    sdk.YuMeSDK_InitAd();
                                } catch (YuMeException e) {
                                    logger.debug("ERROR:", e);
                                }
                                // Step 2: init the ads using InitAd() function
                                logger.error("INIT_SUCCESS.");
                                break;
                            case INIT_FAILED:
                                initFailed = true;
                                // LazyAdManager passes a callback here that releases the manager.
                                initFailureCallback.apply(null);
                                logger.error("INIT_FAILED.");
                                break;

                            case AD_PLAYING:
                                adReady = false;
                                logger.error("AD_PLAYING.");
                                if (listener != null) {
                                    listener.onAdPlaying();
                                }
                                break;

                            case AD_NOT_READY:
                                adReady = false;
                                if (adStatus == YuMeAdStatus.EMPTY_AD_IN_CACHE) {
                                    // TODO: Do we need to detect no fill ...  perhaps if # of prerolls plays != requests
                                    // Got no fill ...
                                }
                                // An expired cached ad only changes which message is logged; in
                                // every AD_NOT_READY case adReady is cleared.
                                if (adStatus == YuMeAdStatus.CACHED_AD_EXPIRED) {
                                    logger.error("CACHED_AD_EXPIRED.");
                                    break;
                                }
                                logger.error("AD_NOT_READY.");
                                break;

                            case AD_COMPLETED:
                                adReady = false;
                                logger.error("AD_COMPLETED.");
                                // Completion reports wasCanceled false, while AD_STOPPED below
                                // reports true.
                                listener.onAdFinished(false);
                                break;

                            case AD_STOPPED:
                                adReady = false;
                                logger.error("AD_STOPPED.");
                                listener.onAdFinished(true);
                                break;

                            case AD_CLICKED:
                                if (listener != null) {
                                    listener.onAdClicked();
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public Context YuMeApp_GetApplicationContext() {
                        return context;
                    }

                    @Override
                    public Context YuMeApp_GetActivityContext() {
                        return activity;
                    }

                    @Override
                    public YuMeAdViewInfo YuMeApp_GetAdViewInfo() {
                        // Stays null when there is no context; otherwise it covers the full
                        // display from the top-left corner with no bar offset.
                        YuMeAdViewInfo info = null;
                        if (context != null) {
                            // Create adview info that needs to provided to the sdk
                            DisplayMetrics metrics = new DisplayMetrics();
                            final WindowManager wm = (WindowManager) context
                                    .getSystemService(Context.WINDOW_SERVICE);
                            wm.getDefaultDisplay().getMetrics(metrics);
                            info = new YuMeAdViewInfo();
                            info.width = metrics.widthPixels;
                            info.height = metrics.heightPixels;
                            info.left = 0;
                            info.top = 0;
                            info.statusBarAndTitleBarHeight = 0;
                        }
                        return info;
                    }

                    @Override
                    public String YuMeApp_GetUpdatedQSParams() {

                        // Returning null gives the SDK no updated values here.
                        return null;
                    }

                })) {
            throw new InitFailedException();
        }
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Catches a YuMeException from the SDK stop call and logs it instead of passing it on.
     */
    public void stopAd() {
        try {
            stopAdInternal();
        } catch (YuMeException e) {
            logger.error("ERROR:", e);
        }
    }

    private void stopAdInternal() {
        sdk.YuMeSDK_StopAd();
    }

    public boolean isAdAvailable(boolean streming) {
        // Streaming requests always ask the SDK, while others ask only after AD_READY_TO_PLAY;
        // with streaming false and adReady false this returns false without a call.
        if (streming || adReady) {
            boolean ret = sdk.YuMeSDK_IsAdAvailable();
            if (!ret) {
                logger.error("YuMeSDK_IsAdAvailable(): No Prefetched Ad Present.");
            } else {
                logger.debug("was available");
            }
            return ret;
        } else {
            logger.debug("Init failed i think " + initFailed + " " + initSucceeded + " " + adReady + " " + streming);
            return false;
        }
    }

    public void showAd(FrameLayout adContainer) {
        sdk.YuMeSDK_ShowAd(adContainer);
    }

    public void setListener(LazyAdManager.AdCallback listener) {
        this.listener = listener;
    }

    /**
     * Reports the cancel to the listener first, then stops the SDK.
     */
    public void cancelAd() {
        if (listener != null) {
            listener.onAdFinished(true);
        }
        sdk.YuMeSDK_StopAd();
    }
}
