package com.renriria.sdk;

import android.content.Context;
import android.location.Location;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.safedk.android.internal.partials.RenriRiaNetworkBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's core: a hidden WebView that loads the boot page (the core URL) and runs its script.
 * CoreWebViewClient boots it with createBootJson and reports the page's fm:// events; the SDK
 * calls the page through window.fm.*. It also fetches the manifest of refresh intervals.
 */
class AdZoneCore {
    private static final String TAG = "AdZoneCore";
    private static final AdZoneCore instance = new AdZoneCore();
    private static final BootConfig bootConfig = new BootConfig();
    /** Never null: an empty manifest (all intervals -1) until one is fetched. */
    private static AdZoneManifest manifest = AdZoneManifest.parse("{}");

    /** The hidden core WebView, made by initialize. */
    WebView webView;

    /** Where the core page comes from: the boot URL of the configuration (key server.boot). */
    static class BootConfig {
        String getCoreUrl() {
            return AdZoneConfigurations.sharedConfigurations().getBootUrl();
        }
    }

    private AdZoneCore() {
    }

    static AdZoneCore getInstance() {
        return instance;
    }

    static BootConfig getBootConfig() {
        return bootConfig;
    }

    static AdZoneManifest getManifest() {
        return manifest;
    }

    /** The object given to window.fm.boot: configuration, device and consent. Null on a JSON error. */
    static JSONObject createBootJson(Context context) {
        AdZoneConfigurations config = AdZoneConfigurations.sharedConfigurations();
        try {
            JSONObject json = new JSONObject()
                    .put("version", FMSDKUtils.getVersion())
                    .put("bundleId", FMSDKUtils.getApplicationBundleId())
                    .put("appPackage", FMSDKUtils.getApplicationPackageName(context))
                    .put("model", FMSDKUtils.getModel())
                    .put("network", FMSDKUtils.getActiveNetworkType(context).toString())
                    .put("idfa", IDFA.get())
                    .put("serverUrl", config.getServerUrl())
                    .put("manifestUrl", config.getManifestUrl())
                    .put("logLevel", config.getGlobalLogLevel().getIntValue())
                    .put(AdZoneConfigurations.SDK_CONTEXT_TYPE, config.getSDKContextType())
                    .put("keywords", new JSONObject(config.getCustomKeywords()))
                    .put(AdZoneConfigurations.GDPR_CONSENT_STATUS, consentStatus());
            Location location = FMSDKUtils.getRecentKnownLocation(context);
            if (location != null) {
                json.put("location", new JSONObject().put("lat", location.getLatitude()).put("lon", location.getLongitude()));
            }
            return json;
        } catch (JSONException e) {
            AdZoneLogger.sharedLogger().error(TAG, "Failed to create boot json " + e);
            return null;
        }
    }

    private static int consentStatus() {
        return AdZonePrivacyManager.getSharedInstance().getGDPRConsentState().getIntValue();
    }

    /** Reads the stored consent, makes a new hidden core WebView and loads the core page into it. */
    void initialize(Context context, AdZoneCoreListener listener) {
        AdZonePrivacyManager.getSharedInstance().loadConsent(context);
        webView = new WebView(context.getApplicationContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CoreWebViewClient(listener));
        RenriRiaNetworkBridge.webviewLoadUrl(webView, getBootConfig().getCoreUrl());
    }

    /** Runs window.fm.function(argument) in the core page; false when there is no core page. */
    private boolean callCore(String function, Object argument, ValueCallback<String> callback) {
        String script = "window.fm." + function + "(" + (argument == null ? "" : argument) + ")";
        return FMSDKUtils.executeJavaScript(script, webView, TAG, callback);
    }

    /** Receives the ids of requests that are gone; the page forgets them. */
    void registerAdZones(ArrayList<String> adZones) {
        if (adZones != null && !adZones.isEmpty()) {
            callCore("removeAdZones", new JSONArray(adZones), null);
        }
    }

    /** Asks the page for an ad; it answers fm://loadadsuccess or loadadfailure?identifier=... */
    void requestAd(AdRequest request, boolean quietMode, AdZoneCoreListener listener) {
        Map<String, Object> ad = new HashMap<>();
        ad.put("identifier", request.getIdentifier());
        ad.put("adzoneId", request.getAdUnitID());
        ad.put("adType", request.getAdType().ordinal());
        ad.put("quiet", quietMode);
        if (webView != null) {
            webView.resumeTimers();
        }
        if (!callCore("requestAd", new JSONObject(ad), null) && listener != null) {
            listener.onCoreEvent(AdZoneCoreEvent.LOADADFAILURE, ad);
        }
    }

    void notifyReady() {
        callCore("ready", null, null);
    }

    void setConsentStatus(int consentStatus, ValueCallback<String> callback) {
        callCore("setConsentStatus", consentStatus, callback);
    }

    /** Gives the page the stored consent state. */
    void requestConsentStatus(ValueCallback<String> callback) {
        setConsentStatus(consentStatus(), callback);
    }

    /** Sends the stored consent to the page and always calls back with it, core page or not. */
    void requestConsentUpdate(ValueCallback<String> callback) {
        setConsentStatus(consentStatus(), null);
        if (callback != null) {
            callback.onReceiveValue(String.valueOf(consentStatus()));
        }
    }

    /** Fetches and keeps the manifest (key server.manifest); a failed or bad fetch keeps the old one. */
    void startLoading() {
        NetworkConnector.getNetworkResponse(AdZoneConfigurations.sharedConfigurations().getManifestUrl(),
                new NetworkConnector.ResponseHandler() {
                    @Override
                    public void onResponse(boolean status, String result) {
                        AdZoneManifest parsed = status ? AdZoneManifest.parse(result) : null;
                        if (parsed != null) {
                            manifest = parsed;
                        }
                        AdZoneLogger.sharedLogger().debug(TAG, "Manifest " + (parsed != null ? "loaded" : "unavailable"));
                    }
                });
    }

    /** A page the creative loads to close the ad; it loads without a network. */
    String getCloseUrl() {
        return "about:blank#close";
    }
}
