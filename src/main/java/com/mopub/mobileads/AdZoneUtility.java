/*
 * Bridges a MoPub ad adapter to the AdZone SDK by reporting the SDK version, turning AdZoneError
 * values into MoPubErrorCode, and working out a GDPR consent state from MoPub's privacy settings,
 * which handleGDPR then sends to AdZone. The version lookup, the consent update and the consent
 * constants are each reached through a safedk_ wrapper at the bottom. Each wrapper logs the call,
 * checks through DexBridge whether "com.renriria.sdk" is enabled, and times the real call with
 * StartTimeStats. When the SDK is disabled, those AdZone calls are skipped and placeholder values
 * come back instead.
 */
package com.mopub.mobileads;

import android.content.Context;

import android.support.annotation.Nullable;

import com.renriria.sdk.AdZone;
import com.renriria.sdk.AdZoneError;
import com.renriria.sdk.GDPRConsentChangeListener;
import com.renriria.sdk.GDPRConsentState;
import com.mopub.common.MoPub;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class AdZoneUtility {
    /**
     * Public key constant; nothing in this class reads it.
     */
    public static final String ADZONE_ID = "adZoneID";

    /**
     * The private constructor means the class is used only through its static methods and is never
     * instantiated.
     */
    private AdZoneUtility() {
    }

    /**
     * With the SDK disabled this returns the placeholder from DexBridge.generateEmptyObject rather
     * than a real version string.
     */
    public static String getVersion() {
        return safedk_AdZone_getVersion_27cfe32094cdec903712c3ff24deff57();
    }

    /**
     * Null and every constant not listed, including E_30500 and E_30401, map to UNSPECIFIED. For
     * example, E_30402 gives INTERNAL_ERROR and E_30400 gives ADAPTER_CONFIGURATION_ERROR.
     */
    public static MoPubErrorCode getMoPubError(@Nullable final AdZoneError adZoneError) {
        if (adZoneError == null) return MoPubErrorCode.UNSPECIFIED;
        switch (adZoneError) {
            case E_30600:
                return MoPubErrorCode.NO_CONNECTION;

            // Internal Errors
            case E_30402:
            case E_30501:
            case E_30601:
                return MoPubErrorCode.INTERNAL_ERROR;

            case E_30500:
            case E_30401:
            // The default label sits among explicit cases, but label order does not affect
            // matching, so E_30403 and E_30400 below still reach their own returns.
            default:
                return MoPubErrorCode.UNSPECIFIED;

            case E_30403:
                return MoPubErrorCode.SERVER_ERROR;
            case E_30400:
                return MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR;
        }
    }

    /**
     * Trace: with a manager present, gdprApplies true and canCollectPersonalInformation false, the
     * result is DENIED. With gdprApplies false, the result is ACCEPTED whatever the collection
     * permission. Both results come through wrappers, so a disabled SDK yields the placeholder
     * object instead.
     */
    public static GDPRConsentState getGDPRConsentState() {
        // Without a personal information manager consent is DENIED.
        // If GDPR applies, then use mopub user consent state,
        // otherwise, GDPR consent state is ACCEPTED.
        return (MoPub.getPersonalInformationManager() == null)
                ? safedk_getSField_GDPRConsentState_DENIED_fdd2f8c7154acd7de1813fda1fc08a8d() :
                (MoPub.getPersonalInformationManager().gdprApplies() &&
                        !MoPub.canCollectPersonalInformation())
                        ? safedk_getSField_GDPRConsentState_DENIED_fdd2f8c7154acd7de1813fda1fc08a8d() :
                        safedk_getSField_GDPRConsentState_ACCEPTED_f25a13f68b8f1c236df724587d4d9b01();
    }

    /**
     * Passes the current GDPR consent state to the AdZone SDK.
     */
    public static void handleGDPR(final Context context, @Nullable final GDPRConsentChangeListener consentChangeListener) {
        // Consent is computed at call time, so the value sent reflects MoPub's settings only as
        // they stand at this moment.
        GDPRConsentState consentState = getGDPRConsentState();
        // The listener may be null and is passed on unchanged. With the SDK disabled, nothing
        // reaches AdZone through this path.
        safedk_AdZone_updateGDPRConsent_b9221bed43f906660894693fb30361f0(context, consentState, consentChangeListener);
    }

    /**
     * Returns 0 when the SDK is disabled, which is also the ordinal of the first AdZoneError
     * constant.
     */
    public static int safedk_AdZoneError_ordinal_60ac5c58f16db159182e4cce92efc9bd(AdZoneError p0) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdZoneError;->ordinal()I");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZoneError;->ordinal()I");
        // This runs only when the SDK is enabled. A null argument throws NullPointerException here
        // after startMeasure has begun, so stopMeasure is not reached.
        int ordinal = p0.ordinal();
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneError;->ordinal()I");
        return ordinal;
    }

    /**
     * Every wrapper keeps the same order: log, return a fallback if "com.renriria.sdk" is
     * disabled, then time the real call between startMeasure and stopMeasure. The check comes
     * first so a disabled SDK records no timing.
     */
    public static String safedk_AdZone_getVersion_27cfe32094cdec903712c3ff24deff57() {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdZone;->getVersion()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZone;->getVersion()Ljava/lang/String;");
        String version = AdZone.getVersion();
        instance.stopMeasure("Lcom/renriria/sdk/AdZone;->getVersion()Ljava/lang/String;");
        return version;
    }

    public static void safedk_AdZone_updateGDPRConsent_b9221bed43f906660894693fb30361f0(Context p0, GDPRConsentState p1,
            GDPRConsentChangeListener p2) {
        Logger.d("RenriRia|SafeDK: Call> Lcom/renriria/sdk/AdZone;->updateGDPRConsent(Landroid/content/Context;Lcom/renriria/sdk/GDPRConsentState;Lcom/renriria/sdk/GDPRConsentChangeListener;)V");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZone;->updateGDPRConsent(Landroid/content/Context;Lcom/renriria/sdk/GDPRConsentState;Lcom/renriria/sdk/GDPRConsentChangeListener;)V");
        // There is no finally block, so if updateGDPRConsent throws, the measurement started above
        // is never stopped.
        AdZone.updateGDPRConsent(p0, p1, p2);
        instance.stopMeasure("Lcom/renriria/sdk/AdZone;->updateGDPRConsent(Landroid/content/Context;Lcom/renriria/sdk/GDPRConsentState;Lcom/renriria/sdk/GDPRConsentChangeListener;)V");
    }

    /**
     * Even a plain enum field read is logged and timed under its own key, just like a method call.
     */
    public static GDPRConsentState safedk_getSField_GDPRConsentState_ACCEPTED_f25a13f68b8f1c236df724587d4d9b01() {
        Logger.d("RenriRia|SafeDK: SField> Lcom/renriria/sdk/GDPRConsentState;->ACCEPTED:Lcom/renriria/sdk/GDPRConsentState;");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return (GDPRConsentState) DexBridge.generateEmptyObject("Lcom/renriria/sdk/GDPRConsentState;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/GDPRConsentState;->ACCEPTED:Lcom/renriria/sdk/GDPRConsentState;");
        GDPRConsentState state = GDPRConsentState.ACCEPTED;
        instance.stopMeasure("Lcom/renriria/sdk/GDPRConsentState;->ACCEPTED:Lcom/renriria/sdk/GDPRConsentState;");
        return state;
    }

    /**
     * getGDPRConsentState reaches this getter from two branches: when no personal information
     * manager exists, and when GDPR applies but collection is not allowed.
     */
    public static GDPRConsentState safedk_getSField_GDPRConsentState_DENIED_fdd2f8c7154acd7de1813fda1fc08a8d() {
        Logger.d("RenriRia|SafeDK: SField> Lcom/renriria/sdk/GDPRConsentState;->DENIED:Lcom/renriria/sdk/GDPRConsentState;");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return (GDPRConsentState) DexBridge.generateEmptyObject("Lcom/renriria/sdk/GDPRConsentState;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/GDPRConsentState;->DENIED:Lcom/renriria/sdk/GDPRConsentState;");
        GDPRConsentState state = GDPRConsentState.DENIED;
        instance.stopMeasure("Lcom/renriria/sdk/GDPRConsentState;->DENIED:Lcom/renriria/sdk/GDPRConsentState;");
        return state;
    }

}
