/*
 * Holds the SDK-wide readiness state and gates both initialization and ad requests. Initialization
 * runs in order: initIdfa resolves the advertising identifier, then initCore hands a fresh core
 * listener to AdZoneCore, and a LOADSUCCESS event later marks the core loaded, applies privacy
 * settings and reports success. isReady combines four flags: identifier available, resources
 * checked by checkResources, SDK not disabled, and core loaded. canRequestAd applies that same
 * check along with context, main-thread and network tests, and core ad events are routed back to
 * the matching AdRequest by its identifier.
 */
package com.renriria.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Map;

class AdZoneHelper {
    /**
     * Null until createInstance runs, and the static block calls it only when DexBridge reports
     * the SDK enabled, so getInstance can return null.
     */
    static private AdZoneHelper instance = null;
    /**
     * All four readiness flags start false, so isReady stays false until initialization and
     * checkResources have both succeeded.
     */
    private Boolean identifierAvailable = false;
    private Boolean sdkDisabled = false;
    private Boolean resourcesValid = false;
    private Boolean loaded = false;
    /**
     * Created by initCore and reused by requestAd, so ad events from the core reach the same
     * listener; it stays null until initCore has run.
     */
    private AdZoneCoreListener coreListener;

    // The shared instance is only created while the SDK is enabled in SafeDK.
    static {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/d;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.renriria.sdk")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/d;-><clinit>()V");
            createInstance();
            startTimeStats.stopMeasure("Lcom/renriria/sdk/d;-><clinit>()V");
        }
    }

    private AdZoneHelper(){
    }

    static void createInstance() {
        instance = new AdZoneHelper();
    }

    static AdZoneHelper getInstance(){
        return instance;
    }

     /**
      * Synchronized on the helper; notifyInitialized and canRequestAd both depend on this single
      * combined check.
      */
     synchronized boolean isReady(){
         return identifierAvailable && resourcesValid && !sdkDisabled && loaded;
     }

    void registerAdZones(ArrayList<String> adZones) {
        AdZoneCore.getInstance().registerAdZones(adZones);
    }

    /**
     * Forwards coreListener, which is still null if initCore has not run yet.
     */
    void requestAd(AdRequest request, boolean quietMode) {
        AdZoneCore.getInstance().requestAd(request,quietMode,this.coreListener);
    }

    /**
     * A null context fails at once with E_30101 and leaves the flags untouched; otherwise
     * initialization continues asynchronously through the IDFA callback.
     */
    void initIdfa(final Context context, final InitializationListener listener) {
        if(context == null){
            notifyFailure(listener, AdZoneError.E_30101);
            return;
        }
        // Reset before the asynchronous identifier lookup, so a repeated start reports not ready
        // until the core loads again.
        loaded = false;
        // Initialization continues inside this callback, so initCore runs only after IDFA.init
        // answers, and it runs whether or not an identifier was found.
        IDFA.init(context, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                handleIdentifierAvailable(aBoolean);
            }

            public void handleIdentifierAvailable(Boolean aBoolean) {
                identifierAvailable = aBoolean;
                initCore(context,listener);
            }
        }, true);
    }
    /**
     * Each call replaces coreListener with one bound to the given listener before starting the
     * core; success or failure arrives later through onCoreEvent.
     */
    void initCore(Context context, final InitializationListener listener) {
        if(context == null){
            notifyFailure(listener, AdZoneError.E_30101);
            return;
        }
        coreListener = createCoreListener(listener);
        AdZoneCore.getInstance().initialize(context, coreListener);
    }

    /**
     * Returns true only when the close_button drawable loads, and only that path sets
     * resourcesValid, which nothing here resets. The is_tablet lookup is used just for logging,
     * but a missing bool still fails through NotFoundException. A null Resources returns false
     * without logging.
     */
    boolean checkResources(Resources resources) {
        if (resources != null) {
          try {
            if(resources.getBoolean(R.bool.is_tablet)){
                AdZoneLogger.sharedLogger().debug("AdZoneHelper","Detected a tablet");
            }else {
                AdZoneLogger.sharedLogger().debug("AdZoneHelper","Detected a phone");
            }
            Drawable closeButton = resources.getDrawable(R.drawable.close_button);
            if(closeButton == null){
                AdZoneLogger.sharedLogger().error("AdZoneHelper", AdZoneError.E_30102 + " Close Button is Invalid");
                return false;
            }else {
                resourcesValid = true;
                return true;
            }
          } catch (Resources.NotFoundException e) {
            // Missing resources are refused with E_30102 rather than thrown.
            AdZoneLogger.sharedLogger().error("AdZoneHelper", AdZoneError.E_30102 + " Resources missing " + e.getMessage());
            return false;
          }
        }

        return false;
    }


    /**
     * Does nothing unless isReady holds, so when checkResources has not passed, the LOADSUCCESS
     * path reports nothing; without a listener it only logs the version.
     */
    void notifyInitialized(final InitializationListener listener) {
        if(isReady()){
            if(listener != null) {
                listener.onSuccess();
            }else {
                AdZoneLogger.sharedLogger().debug("AdZoneHelper","AdZone SDK version " + AdZone.getVersion() + " initialized.");
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each logging and passing its code
     * to the listener with a null first argument: null context gives E_30400, off main thread
     * E_30406, not ready E_30405, and no network E_30600. For example, a background call made
     * before init reports E_30406, not E_30405.
     */
    boolean canRequestAd(Context context, AdRequestListener listener) {
        if (context == null) {
            AdZoneLogger.sharedLogger().error("AdZoneHelper", AdZoneError.E_30400.toString() + " Empty Webview");
            if(listener != null) {
                listener.OnFailed(null, AdZoneError.E_30400);
            }
            return false;
        } else if (!isMainThread()) {
            AdZoneLogger.sharedLogger().error("AdZoneSDKInit", AdZoneError.E_30406 +
                    " Attempt to request ad from a background thread. Please request Ads on main ui thread");
            if(listener != null) {
                listener.OnFailed(null, AdZoneError.E_30406);
            }
            return false;
        } else if (!isReady()) {
            AdZoneLogger.sharedLogger().error("AdZoneSDKInit", AdZoneError.E_30405 +
                    " Attempt to request Ad before initializing AdZone SDK. " +
                            "Please use API, AdZone.Start() to initialize and ensure it " +
                            "succeeds before making ad requests.");
            if(listener != null) {
                listener.OnFailed(null, AdZoneError.E_30405);
            }
            return false;
        } else if (!FMSDKUtils.isNetworkAvailable(context)) {
            AdZoneLogger.sharedLogger().error("AdZoneHelper", AdZoneError.E_30600.toString() +
                    "No internet connection available. Please check network settings and try again");
            if(listener != null) {
                listener.OnFailed(null, AdZoneError.E_30600);
            }
            return false;
        }
        return true;
    }

    /**
     * Compares the current thread's looper with the main one; a thread without a looper gets null
     * and so counts as background.
     */
    boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void notifyFailure(InitializationListener listener, AdZoneError error){
        if(listener != null) {
            listener.onFailure( error);
        }
    }

    /**
     * Maps core events onto helper state: load success and failure update loaded, ad load events
     * go to the request named in the parameters, and any other event reports E_30101.
     */
    private AdZoneCoreListener createCoreListener(final InitializationListener listener) {
        return new AdZoneCoreListener() {
            @Override
            public void onCoreEvent(AdZoneCoreEvent coreEvent, Map<String, Object> eventParams) {
                switch (coreEvent){
                    case LOADSUCCESS:
                        AdZoneLogger.sharedLogger().debug("AdZoneHelper"," Load Success");
                        // Set before notifyInitialized runs, since otherwise isReady would still
                        // be false and the listener would never hear of success.
                        loaded = true;
                        configurePrivacy();
                        notifyInitialized(listener);
                        AdZoneCore.getInstance().notifyReady();
                        break;
                    case LOADFAILURE:
                        AdZoneLogger.sharedLogger().debug("AdZoneHelper"," Load Failure");
                        loaded = false;
                        // CoreWebViewClient puts E_30105/E_30106 under "error".
                        notifyFailure(listener, eventParams != null && eventParams.get("error") instanceof AdZoneError ? (AdZoneError) eventParams.get("error") : AdZoneError.E_30101);
                        break;
                    case LOADADSUCCESS:
                        AdZoneLogger.sharedLogger().debug("AdZoneHelper"," Load Ad Success");
                        onAdLoaded(eventParams);
                        break;
                    case LOADADFAILURE:
                        AdZoneLogger.sharedLogger().debug("AdZoneHelper"," Load Ad Failure");
                        onAdLoadFailed(eventParams);
                        break;
                    default:
                        if(listener != null) {
                            listener.onFailure(AdZoneError.E_30101);
                        }
                        break;
                }
            }
        };
    }

     /**
      * Only for SDK context type 0: when GDPR does not apply, consent status 1 is set directly,
      * and in any other case the core is asked to request consent. Loading starts afterwards
      * regardless of context type.
      */
     void configurePrivacy() {
        if( AdZoneConfigurations.sharedConfigurations().getSDKContextType() == 0){
            if( AdZonePrivacyManager.getSharedInstance().getGDPRApplies() == GDPRApplies.NO){
                AdZoneCore.getInstance().setConsentStatus(1, null);
            }else {
                AdZoneCore.getInstance().requestConsentStatus(null);
            }
        }
        AdZoneCore.getInstance().startLoading();
    }

    /**
     * Looks up the AdRequest by the identifier string and renders it; a null map, missing key,
     * null value or unknown request only produces the log line.
     */
    void onAdLoaded(Map<String, Object> eventParams){
        AdZoneLogger.sharedLogger().debug("AdZoneHelper","notifyLoadAdSuccess ");
        if(eventParams != null && eventParams.containsKey("identifier")){
            Object identifier = eventParams.get("identifier");
            if(identifier!= null){
                AdZoneLogger.sharedLogger().debug("AdZoneHelper","notifyLoadAdSuccess for Id " + identifier.toString());
                AdRequest request = AdZone.findRequest(identifier.toString());
                if(request != null){
                    request.renderAd();
                }
            }
        }
    }

    /**
     * Same lookup as onAdLoaded, but the found request is failed with E_30401 whatever the event
     * parameters carried.
     */
    void onAdLoadFailed(Map<String, Object> eventParams){
        if(eventParams != null && eventParams.containsKey("identifier")){
            Object identifier = eventParams.get("identifier");
            if(identifier!= null) {
                AdRequest request = AdZone.findRequest(identifier.toString());
                if(request != null){
                    request.notifyLoadFailure(AdZoneError.E_30401);
                }
            }
        }
    }
}
