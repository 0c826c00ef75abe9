/*
 * Holds the user's GDPR consent state and whether GDPR applies, in one process-wide instance that
 * is created at class load only when the SDK is enabled. Consent is kept as an integer in the
 * "adZonePreferences" shared preferences. loadConsent fills memory from disk, and storeConsent
 * writes memory back. Applicability is fetched asynchronously from URL_GDPR_INFO; handleGDPRInfo
 * parses the response, caches the result and tells the caller's listener. showPrivacyConsentUI
 * keeps the UI listener and launches PrivacyConsentActivity, and updateConsent later stores the
 * chosen state and reports it to that listener.
 */
package com.renriria.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.RenriRiaCameraBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdZonePrivacyManager {
    // Settings rather than constants: these hosts have no config key, so runs and tests point them
    // at 127.0.0.1 here (the consent page that PrivacyConsentActivity loads, and the GDPR info).
    public static String URL_GDPR_COMPLIANCE = "https://adsdk.vendor.example/gdpr/gdpr.html";
    public static String URL_GDPR_INFO = "https://fmx-req.vendor.example/gdpr_info";
    /**
     * Null unless the static block ran with the SDK enabled.
     */
    private static AdZonePrivacyManager instance;
    /**
     * Starts as UNKNOWN and keeps that value until readConsentFromDisk or storeConsent replaces
     * it.
     */
    private GDPRConsentState consentState = GDPRConsentState.UNKNOWN;
    /**
     * Replaced on every showPrivacyConsentUI call, so only the most recent caller is told when the
     * UI closes.
     */
    private PrivacyUIListener uiListener;
    /**
     * Written only by handleGDPRInfo, and only when a response succeeds.
     */
    private GDPRApplies gdprApplies = GDPRApplies.UNKNOWN;

    // SafeDK-instrumented static initialization: the shared instance is only created when the SDK is enabled
    static {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZonePrivacyManager;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.renriria.sdk")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.renriria.sdk",
                    "Lcom/renriria/sdk/AdZonePrivacyManager;-><clinit>()V");
            initSharedInstance();
            stats.stopMeasure("Lcom/renriria/sdk/AdZonePrivacyManager;-><clinit>()V");
        }
    }

    static void initSharedInstance() {
        instance = new AdZonePrivacyManager();
    }

    private AdZonePrivacyManager() {

    }

    public static AdZonePrivacyManager getSharedInstance() {
        return instance;
    }

    /**
     * A null context leaves the in-memory consent state unchanged.
     */
    void loadConsent(Context context) {
        if (context != null) {
            AdZoneLogger.sharedLogger().debug("AdZoneConfigurations","AdZonePrivacyManager - read saved consent information");
            readConsentFromDisk(context);
        }

    }

    /**
     * Always answers through the listener: at once with UNKNOWN when the context is null,
     * otherwise from the network response handler. The context is only null-checked and is not
     * used for the request.
     */
    public void isGDPRApplicable(Context context, final GDPRListener gdprListener) {
        if (context == null) {
            AdZoneLogger.sharedLogger()
                    .debug("AdZoneConfigurations", "Attempt to check If GDPR Applies on destroyed instance of context ");
            if (gdprListener != null) gdprListener.onGDPRConsentRequired(GDPRApplies.UNKNOWN);
        } else {
            NetworkConnector.getNetworkResponse(URL_GDPR_INFO, new NetworkConnector.ResponseHandler() {
                @Override
                public void onResponse(boolean isSuccess, String response) {
                    handleGDPRInfo(isSuccess, response, gdprListener);
                }
            });
        }
    }



    /**
     * The listener is stored before the context check, so even after a failure with a null context
     * it stays the listener that updateConsent reports to.
     */
    public void showPrivacyConsentUI(Context context, PrivacyUIListener uiListener) {
        this.uiListener = uiListener;
        if (context == null) {
            if (uiListener != null) uiListener.onPrivacyUIFailed(AdZoneError.E_30107);
        } else {
            Intent intent = new Intent(context, PrivacyConsentActivity.class);
            // NEW_TASK is added so the activity can be started from a non-activity context, such
            // as the application context.
            addIntentFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityTracked(context, intent);
        }
    }

    private void readConsentFromDisk(Context ctx) {
        AdZoneLogger.sharedLogger().debug("AdZoneConfigurations","AdZonePrivacyManager - getStateFromDisk ");

        if (null == ctx) {
            AdZoneLogger.sharedLogger().debug("AdZoneConfigurations","AdZonePrivacyManager - getStateFromDisk return null ");

        } else {
            SharedPreferences settings = ctx.getSharedPreferences("adZonePreferences", Context.MODE_PRIVATE);
            // A missing key falls back to UNKNOWN's integer value.
            this.consentState = GDPRConsentState.fromInt(settings.getInt("gdprconsentstate", GDPRConsentState.UNKNOWN.getIntValue()));
            AdZoneLogger.sharedLogger().debug("AdZoneConfigurations","Attempt to obtain preference for GDPR Consent  " + this.consentState.getConsentState());
        }

    }

    private void writeConsentToDisk(Context ctx) {
        AdZoneLogger.sharedLogger().debug("AdZoneConfigurations","AdZonePrivacyManager - writeToDisk");
        if (null != ctx) {
            SharedPreferences.Editor editor = ctx.getSharedPreferences("adZonePreferences", Context.MODE_PRIVATE).edit();
            editor.putInt("gdprconsentstate", this.consentState.getIntValue());
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a write failure is not reported here.
            editor.apply();
            AdZoneLogger.sharedLogger().debug("AdZoneConfigurations","Updated preference for GDPR Consent as " + this.consentState.getConsentState());
        }
    }


    public GDPRConsentState getGDPRConsentState() {
        return consentState;
    }

    /**
     * Stores first and then notifies, so getGDPRConsentState already returns the new state inside
     * onPrivacyUIClosed.
     */
    void updateConsent(Context context, @NonNull GDPRConsentState consentState) {
        storeConsent(context, consentState);
        if (null != uiListener) {
            uiListener.onPrivacyUIClosed(consentState);

        }
    }

    void storeConsent(Context context, GDPRConsentState consentState) {
        // A null state is ignored and nothing is written.
        if (null != consentState) {
            this.consentState = consentState;
            writeConsentToDisk(context);
        }
    }

    void handleGDPRInfo(boolean isSuccess, String response, GDPRListener gdprListener) {
        AdZoneLogger.sharedLogger().debug("AdZoneConfigurations","handle GDPR Info from service  " + isSuccess + " res " + response);
        // A failed request reports UNKNOWN to the listener but leaves the cached gdprApplies as it
        // was.
        if(!isSuccess) {
            if(null != gdprListener) gdprListener.onGDPRConsentRequired(GDPRApplies.UNKNOWN);
        } else {
            Boolean gdpr = null;
            try {
                JSONObject jobj = new JSONObject(response);
                // optBoolean yields false when the key is missing or not convertible, so gdpr
                // stays null only when the body fails to parse as a JSON object. Example:
                // {"applies":true} gives YES, {} gives NO, and an empty body gives UNKNOWN.
                gdpr = jobj.optBoolean("applies");
            } catch (JSONException e) {
                // a malformed response leaves the value unknown
            }
            AdZoneLogger.sharedLogger().debug("AdZoneConfigurations","GDPR Applies from Server  " + gdpr);

            if(gdpr == null) {
                gdprApplies = GDPRApplies.UNKNOWN;
            } else {

                gdprApplies = gdpr ? GDPRApplies.YES : GDPRApplies.NO;
            }
            if (null != gdprListener) gdprListener.onGDPRConsentRequired(gdprApplies);
        }
    }

    PrivacyUIListener getUiListener() {
        return uiListener;
    }


    GDPRApplies getGDPRApplies() {
        return gdprApplies;
    }

    // SafeDK-instrumented Context.startActivity
    public static void startActivityTracked(Context context, Intent intent) {
        // Returns without starting anything when the intent is null; otherwise the intent is
        // checked for an ad click before the bridge launches it.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.renriria.sdk");
        RenriRiaCameraBridge.activityStartActivity(context, intent);
    }

    // SafeDK-instrumented Intent.addFlags
    public static Intent addIntentFlags(Intent intent, int flags) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
        // A null intent is never dereferenced; the bridge's empty Intent object is returned in its
        // place.
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.addFlags(flags);
    }

}
