/*
 * Holds process-wide, static privacy state for the ad SDK: a consent-required flag set by the app,
 * a location verdict from a geo-IP check, and a map of consent strings. isCoveredByGDPR combines
 * the flag and the verdict into a three-state answer, and canPassUserData weighs that answer
 * against the map. geoIpCheck either runs the request inline or hands it to a task. The inline
 * path uses an atomic flag so requests don't overlap, parses a "result" boolean, then schedules
 * the next check.
 */
package com.millennialmedia.internal;

import android.text.TextUtils;

import com.millennialmedia.MMLog;
import com.millennialmedia.internal.task.TaskFactory;
import com.millennialmedia.internal.utils.HttpUtils;
import com.millennialmedia.internal.utils.Utils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPrivacy {
    private static String TAG;

    private static AtomicBoolean geoIpRequestInProgress;
    private static Map<String, String> consentData;
    private static boolean consentRequired;
    static Boolean locationRequiresConsent;

    // Static state is only initialized when the SDK is enabled
    static {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/UserPrivacy;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.millennialmedia")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.millennialmedia", "Lcom/millennialmedia/internal/UserPrivacy;-><clinit>()V");
            safedk_UserPrivacy_clinit_4ed5ff49cc885bc1567d0ddbca7945b9();
            instance.stopMeasure("Lcom/millennialmedia/internal/UserPrivacy;-><clinit>()V");
        }
    }

    /**
     * Sets the starting values. The static block runs it only when the SDK is enabled; otherwise
     * every field keeps its Java default (null or false).
     */
    static void safedk_UserPrivacy_clinit_4ed5ff49cc885bc1567d0ddbca7945b9() {
        TAG = UserPrivacy.class.getSimpleName();
        geoIpRequestInProgress = new AtomicBoolean(false);
        consentData = new HashMap<>();
        consentRequired = false;
        locationRequiresConsent = null;
    }

    public static void setConsentRequired(boolean consentRequired) {
        if (MMLog.isDebugEnabled()) {
            MMLog.d(TAG, "Setting consent required: " + consentRequired);
        }
        UserPrivacy.consentRequired = consentRequired;
    }

    static boolean isConsentRequired() {
        return consentRequired;
    }

    @SuppressFBWarnings("NP_BOOLEAN_RETURN_NULL")
    public static Boolean isCoveredByGDPR() {
        // Null means unknown: the app hasn't required consent and no geo-IP verdict has arrived
        // yet.
        if (!consentRequired && locationRequiresConsent == null) {
            return null;
        }

        return consentRequired || Boolean.TRUE.equals(locationRequiresConsent);
    }

    public static boolean canPassUserData() {
        Boolean gdpr = isCoveredByGDPR();

        // && binds tighter than ||. Traced: gdpr null gives false; FALSE gives true; TRUE with an
        // empty map gives false; TRUE with one entry gives true.
        return Boolean.FALSE.equals(gdpr) || Boolean.TRUE.equals(gdpr) && !consentData.isEmpty();
    }

    public static void setConsentData(String key, String value) {
        // An empty key is ignored. An empty value removes the key, so this method never stores
        // empty values.
        if (!Utils.isEmpty(key)) {
            if (Utils.isEmpty(value)) {
                consentData.remove(key);
            } else {
                consentData.put(key, value);
            }
        }
    }

    public static void clearConsentData() {
        consentData.clear();
    }

    /**
     * Returns the live field itself, so callers see later changes and can change the shared map.
     */
    public static Map<String, String> getConsentDataMap() {
        return consentData;
    }

    public static void geoIpCheck(boolean async) {
        if (MMLog.isDebugEnabled()) {
            MMLog.d(TAG, "Requesting geo ip check, async mode <" + async + ">");
        }

        if(async) {
            TaskFactory.createGeoIpCheckRequestTask().execute();
        } else {
            geoIpCheckInternal();
        }
    }

    private static void geoIpCheckInternal() {
        // Only the caller that flips false to true runs the request. Others log and return without
        // scheduling another check.
        boolean setSuccessful = geoIpRequestInProgress.compareAndSet(false, true);

        if (!setSuccessful) {
            if (MMLog.isDebugEnabled()) {
                MMLog.d(TAG, "Geo ip request already in progress");
            }
        } else {
            HttpUtils.Response response = HttpUtils.getContentFromGetRequest(Handshake.getGeoIpCheckUrl());
            if (response.code == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(response.content)) {
                if (MMLog.isDebugEnabled()) {
                    MMLog.d(TAG, "Geo ip response content:\n" + response.content);
                }

                try {
                    // getBoolean throws if "result" is missing or isn't a boolean. Then the
                    // earlier verdict, possibly null, is kept.
                    locationRequiresConsent = (new JSONObject(response.content)).getBoolean("result");

                    if (MMLog.isDebugEnabled()) {
                        MMLog.d(TAG, "Location requires consent: " + locationRequiresConsent);
                    }
                } catch (JSONException e) {
                    MMLog.e(TAG, "Unable to parse geo ip check response", e);
                }
            } else if (MMLog.isDebugEnabled()) {
                MMLog.d(TAG, "Geo ip request failed");
            }

            // The flag is cleared before the next task is scheduled, so a later check can pass the
            // guard. Scheduling happens after both success and failure, using the TTL from
            // Handshake.
            geoIpRequestInProgress.set(false);
            TaskFactory.createGeoIpCheckRequestTask().execute(Handshake.getGeoIpCheckTtl());
        }
    }

    static boolean isRequestInProgress() {
        return geoIpRequestInProgress.get();
    }
}
