/*
 * Static entry point of the ad SDK. Start checks the caller and applies the publisher's settings
 * to the shared AdZoneConfigurations, and the Rewarded, Interstitial, createExpandableRequest and
 * precacheAd factories build an AdRequest subtype and call requestAd on it. Consent is stored
 * through AdZonePrivacyManager and pushed through AdZoneCore. Live requests are tracked in a
 * static map from identifier to WeakReference, so they can be found by id without being kept
 * alive. Rewarded, Interstitial and createExpandableRequest purge collected entries before each
 * new request.
 */
package com.renriria.sdk;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.webkit.ValueCallback;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AdZone {
    public static final String INIT_TAG = "AdZoneSDKInit";
    /**
     * Keyed by AdRequest.getIdentifier(). Values are weak, so a request the app drops can be
     * garbage collected, leaving an entry with a null referent until removeUnreferencedRequests
     * clears it.
     */
    private static HashMap<String, WeakReference<AdRequest>> requestMap;
    /**
     * AdZoneHelper that gates both Start (main thread, resource check) and every factory
     * (canRequestAd).
     */
    private static AdZoneHelper core;

    static {
        Logger.d("AdVendor|SafeDK: Execution> Lcom/renriria/sdk/AdZone;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.renriria.sdk")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZone;-><clinit>()V");
            initStaticState();
            instance.stopMeasure("Lcom/renriria/sdk/AdZone;-><clinit>()V");
        }
    }

    /**
     * Called only from the static initializer; if that skips it, requestMap and core stay null.
     */
    static void initStaticState() {
        requestMap = new HashMap<>();
        core = AdZoneHelper.getInstance();
    }

    AdZone() {
    }

    /**
     * Loads the consent stored for ctx into the shared manager before returning it, so the caller
     * sees the persisted state.
     */
    public static AdZonePrivacyManager getPrivacyManager(Context ctx) {
        AdZonePrivacyManager.getSharedInstance().loadConsent(ctx);
        return AdZonePrivacyManager.getSharedInstance();
    }

    /**
     * Failure is reported only through callback.onFailure: E_30101 for a null application, E_30102
     * when the resource check fails and E_30104 off the main thread. A null callback makes every
     * failure silent. On success the custom configuration is applied before initIdfa and
     * notifyInitialized run.
     */
    public static void Start(@NotNull Application application, @NonNull InitializationListener callback, @Nullable Map<String, Object> customConfiguration) {
        ELogLevel level = ELogLevel.INFO;
        // The init log group is registered at INFO before anything is logged under INIT_TAG.
        AdZoneConfigurations.sharedConfigurations().registerGroupForLogLevel(INIT_TAG, level);
        StringBuilder sb = new StringBuilder();
        sb.append("Initializing AdZone: v");
        sb.append(getVersion());
        AdZoneLogger.sharedLogger().info(INIT_TAG, sb.toString());
        StringBuilder attachMessage = new StringBuilder();
        attachMessage.append("Attaching to ");
        // This is logged before the null check, so a null application appears in the message as
        // "null".
        attachMessage.append(application);
        AdZoneLogger.sharedLogger().info(INIT_TAG, attachMessage.toString());
        if (application == null) {
            if (callback != null) {
                callback.onFailure(AdZoneError.E_30101);
            }
        } else if (core.isMainThread()) {
            if (core.checkResources(application.getResources())) {
                AdZoneConfigurations.sharedConfigurations().initializeConfig(customConfiguration);
                AdZoneConfigurations.sharedConfigurations().registerGroupForLogLevel("AdZoneRequestMap", level);
                core.initIdfa(application, callback);
                core.notifyInitialized(callback);
            } else if (callback != null) {
                callback.onFailure(AdZoneError.E_30102);
            }
        } else {
            AdZoneLogger.sharedLogger().error(INIT_TAG, AdZoneError.E_30104 + " Attempt to start SDK from a background thread. Please start SDK on main ui thread");
            if (callback != null) {
                callback.onFailure(AdZoneError.E_30104);
            }
        }
    }

    /**
     * Returns the request after starting its load with requestAd(false). It returns null when
     * canRequestAd refuses, or when the constructor throws. UnsupportedOperationException reports
     * E_30401 to the listener. Any other exception is swallowed and then reported as E_30402 with
     * a null request.
     */
    public static AdRequest Rewarded(@NotNull Context ctx, @NotNull String adUnitID, @Nullable RewardedAdRequestListener listener) {
        if (core.canRequestAd(ctx, listener)) {
            removeUnreferencedRequests();
            RewardedAdRequest requestAd = null;
            try {
                requestAd = new RewardedAdRequest(ctx, adUnitID, listener);
            } catch (UnsupportedOperationException ex) {
                if (listener != null) listener.OnFailed(null, AdZoneError.E_30401);
                return null;
            } catch (Exception e) {
            }
            if (requestAd == null) {
                if (listener != null) listener.OnFailed(null, AdZoneError.E_30402);
            } else {
                // Passes false, whereas precacheAd passes true for its cache-only request.
                requestAd.requestAd(false);
                return requestAd;
            }
        }
        return null;
    }

    /**
     * Same flow and error codes as Rewarded, but builds an InterstitialAdRequest for a plain
     * AdRequestListener.
     */
    public static AdRequest Interstitial(@NotNull Context ctx, @NotNull String adUnitID, @Nullable AdRequestListener listener) {
        if (core.canRequestAd(ctx, listener)) {
            removeUnreferencedRequests();
            InterstitialAdRequest requestAd = null;
            try {
                requestAd = new InterstitialAdRequest(ctx, adUnitID, listener);
            } catch (UnsupportedOperationException ex) {
                if (listener != null) listener.OnFailed(null, AdZoneError.E_30401);
                return null;
            } catch (Exception e) {
            }
            if (requestAd == null) {
                if (listener != null) listener.OnFailed(null, AdZoneError.E_30402);
            } else {
                requestAd.requestAd(false);
                return requestAd;
            }
        }
        return null;
    }

    /**
     * Builds an anonymous AdRequest with no listener, whose Show always returns false and whose
     * renderAd only logs, then calls requestAd(true). Returns true once the load has started, and
     * false if canRequestAd refuses or construction throws. Unlike the other factories it does not
     * purge unreferenced requests and hands back no request object.
     */
    public static boolean precacheAd(Context ctx, String adUnitID) {
        if (!core.canRequestAd(ctx, (AdRequestListener) null)) {
            return false;
        }
        AdRequest requestAd = null;
        try {
            // Request that only caches the ad and never shows it
            requestAd = new AdRequest(ctx, adUnitID, null) {
                @Override
                public boolean Show() {
                    return false;
                }

                @Override
                protected void renderAd() {
                    AdZoneLogger sharedLogger = AdZoneLogger.sharedLogger();
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cached ad ");
                    sb.append(this.adUnitID);
                    sharedLogger.debug("AdRequest", sb.toString());
                }
            };
        } catch (UnsupportedOperationException ex) {
            AdZoneLogger sharedLogger = AdZoneLogger.sharedLogger();
            StringBuilder sb = new StringBuilder();
            sb.append("Precaching failed because of Unsupported operation for ");
            sb.append(adUnitID);
            sb.append(", error ");
            sb.append(ex.toString());
            sharedLogger.debug("AdRequest", sb.toString());
        } catch (Exception ex) {
            AdZoneLogger sharedLogger = AdZoneLogger.sharedLogger();
            StringBuilder sb = new StringBuilder();
            sb.append("Precaching is not supported for ");
            sb.append(adUnitID);
            sb.append(" due to error ");
            sb.append(ex.toString());
            sharedLogger.debug("AdRequest", sb.toString());
        }
        // Reached after either catch, so a construction error logs twice before false is returned.
        if (requestAd == null) {
            AdZoneLogger sharedLogger = AdZoneLogger.sharedLogger();
            StringBuilder sb = new StringBuilder();
            sb.append("Precaching failed for ");
            sb.append(adUnitID);
            sharedLogger.debug("AdRequest", sb.toString());
            return false;
        }
        requestAd.requestAd(true);
        return true;
    }

    public static String getVersion() {
        return FMSDKUtils.getVersion();
    }

    public static String getJSVersionString() {
        return FractionalHandler.getVersionString();
    }

    public static boolean isSDKStarted() {
        return core.isReady();
    }

    /**
     * Stores the new state first, then asks AdZoneCore for a consent update. The listener, if
     * given, gets the consentState passed in here plus the manager's current GDPR-applies flag,
     * not the value the callback received. The synchronized modifier and the inner block take the
     * same AdZone.class monitor.
     */
    public static synchronized void updateGDPRConsent(Context ctx, final GDPRConsentState consentState, final GDPRConsentChangeListener consentChangeListener) {
        synchronized (AdZone.class) {
            AdZonePrivacyManager.getSharedInstance().storeConsent(ctx, consentState);
            AdZoneCore.getInstance().requestConsentUpdate(new ValueCallback() {
                @Override
                public void onReceiveValue(Object gdprConsent) {
                    onConsentChanged((String) gdprConsent);
                }

                public void onConsentChanged(String gdprConsent) {
                    if (consentChangeListener != null) {
                        consentChangeListener.onGDPRConsentChanged(consentState, AdZonePrivacyManager.getSharedInstance().getGDPRApplies());
                    }
                }
            });
        }
    }

    /**
     * Same flow and error codes as Rewarded, building an ExpandableAdRequest with the given
     * expandType.
     */
    static AdRequest createExpandableRequest(Context ctx, String adUnitID, AdRequestListener listener, AdZoneExpandableType expandType) {
        if (core.canRequestAd(ctx, listener)) {
            removeUnreferencedRequests();
            AdRequest requestAd = null;
            try {
                requestAd = new ExpandableAdRequest(ctx, adUnitID, listener, expandType);
            } catch (UnsupportedOperationException ex) {
                if (listener != null) listener.OnFailed(null, AdZoneError.E_30401);
                return null;
            } catch (Exception e) {
            }
            if (requestAd == null) {
                if (listener != null) listener.OnFailed(null, AdZoneError.E_30402);
            } else {
                requestAd.requestAd(false);
                return requestAd;
            }
        }
        return null;
    }

    /**
     * Stores a weak reference under the request's identifier. A later request with the same
     * identifier replaces the earlier entry, and a null request is ignored.
     */
    static synchronized void registerRequest(@NonNull AdRequest request) {
        synchronized (AdZone.class) {
            if (request != null) {
                String requestId = request.getIdentifier();
                AdZoneLogger sharedLogger = AdZoneLogger.sharedLogger();
                String tag = "AdZoneRequestMap";
                StringBuilder sb = new StringBuilder();
                sb.append("Adding request: ");
                sb.append(requestId);
                sharedLogger.info(tag, sb.toString());
                requestMap.put(requestId, new WeakReference(request));
                StringBuilder countMessage = new StringBuilder();
                countMessage.append("Request map count: ");
                countMessage.append(requestMap.size());
                sharedLogger.info(tag, countMessage.toString());
            }
        }
    }

    /**
     * Returns null for a null id, an unknown id, or an id whose request has been collected; the
     * stale entry is left in the map.
     */
    static synchronized AdRequest findRequest(@NonNull String requestID) {
        AdRequest adRequest;
        synchronized (AdZone.class) {
            adRequest = null;
            if (requestID != null) {
                WeakReference<AdRequest> weakRef = (WeakReference) requestMap.get(requestID);
                if (weakRef != null) {
                    adRequest = (AdRequest) weakRef.get();
                }
            }
        }
        return adRequest;
    }

    /**
     * Removes by identifier and ignores a null request; an id that is not present leaves the map
     * as it was and only logs the count.
     */
    static synchronized void unregisterRequest(@NonNull AdRequest request) {
        synchronized (AdZone.class) {
            if (request != null) {
                AdZoneLogger sharedLogger = AdZoneLogger.sharedLogger();
                String tag = "AdZoneRequestMap";
                StringBuilder sb = new StringBuilder();
                sb.append("Removing request: ");
                sb.append(request.getIdentifier().toString());
                sharedLogger.info(tag, sb.toString());
                requestMap.remove(request.getIdentifier());
                StringBuilder countMessage = new StringBuilder();
                countMessage.append("Request map count: ");
                countMessage.append(requestMap.size());
                sharedLogger.info(tag, countMessage.toString());
            }
        }
    }

    /**
     * Walks the keys with an explicit iterator so it.remove() can drop entries during the loop
     * without a ConcurrentModificationException, and collects the dropped ids. The list goes to
     * AdZoneHelper.registerAdZones even when it is empty.
     */
    static void removeUnreferencedRequests() {
        ArrayList<String> keysToRemove = new ArrayList<>();
        Iterator<String> it = requestMap.keySet().iterator();
        while (it.hasNext()) {
            String requestID = (String) it.next();
            WeakReference<AdRequest> weakRef = (WeakReference) requestMap.get(requestID);
            // weakRef == null covers a key mapped to null; weakRef.get() == null means the request
            // was collected.
            if (weakRef == null || weakRef.get() == null) {
                keysToRemove.add(requestID);
                AdZoneLogger.sharedLogger().info("AdZoneRequestMap", "Removing unreferenced request");
                it.remove();
            }
        }
        AdZoneHelper.getInstance().registerAdZones(keysToRemove);
    }
}
