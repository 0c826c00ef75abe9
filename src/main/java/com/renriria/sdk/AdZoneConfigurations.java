/*
 * Process-wide settings holder reached through sharedConfigurations(). The instance is created by
 * the static initializer only when the SDK check passes. initializeConfig takes the map Start
 * receives and routes each known key to its own setter. Setters check the type or range of their
 * value: a wrong type or unparsable value leaves the field unchanged, while an out-of-range
 * refresh interval or context type falls back to its default. Named Handler.Callback objects and
 * per-group log levels are stored under lower-cased names in maps created on first registration,
 * and callbacks are held weakly.
 */
package com.renriria.sdk;

import android.os.Handler;
import android.text.TextUtils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class AdZoneConfigurations {
    public static final String BOOT_LOADER = "bootloader.min.js";
    public static final String CUSTOM_BOOT_URL = "server.boot";
    public static final String CUSTOM_MANIFEST_URL = "server.manifest";
    public static final String CUSTOM_SERVER_URL = "server.url";
    public static final String DEFAULT_BOOT_URL = "https://adsdk.sdkvendor.example/boot.html";
    public static final String DEFAULT_MANIFEST_URL = "https://adsdkconfig.sdkvendor.example/manifest.json";
    /**
     * Banner refresh bounds in seconds: setGlobalBannerRefreshInterval keeps values from 10
     * through 600 and stores 60 for anything outside.
     */
    public static final int DEFAULT_REFRESH_INTERVAL_SECONDS = 60;
    public static final String DEFAULT_SERVER_URL = "https://adzone.sdkvendor.example/ad_server";
    /**
     * DIRECT and MEDIATED are the two values contextType can hold; DIRECT is also the fallback for
     * any other input.
     */
    public static final int DIRECT = 0;
    public static final String GDPR_CONSENT_STATUS = "gdprConsentStatus";
    public static final String GLOBAL_BANNER_REFRESH_INTERVAL = "globalBannerRefreshInterval";
    public static final String GLOBAL_LOG_LEVEL = "logging.globalLogLevel";
    public static final String KEYWORDS_GENDER = "gender";
    public static final String KEYWORDS_LATITUDE = "lat";
    public static final String KEYWORDS_LONGITUDE = "lon";
    public static final String KEYWORDS_YOB = "yob";
    public static final int MAX_REFRESH_INTERVAL_SECONDS = 600;
    public static final int MEDIATED = 1;
    public static final int MIN_REFRESH_INTERVAL_SECONDS = 10;
    public static final String SDK_CONTEXT_TYPE = "sdkContextType";
    public static final String SHOULD_PAUSE_WEBVIEWTIMERS_ON_ADCLOSE = "optimization.shouldPauseWebViewTimersOnAdClose";
    private static AdZoneConfigurations sharedInstance;

    /**
     * Source-retention marker with no members; it is not present at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SDKContextType {
    }

    /**
     * Stays null until the first registerCallback. Values are weak, so once a callback is no
     * longer referenced elsewhere and has been collected, getRegisteredCallback returns null for
     * its name.
     */
    private HashMap<String, WeakReference<Handler.Callback>> callbacks;
    private int contextType = 0;
    /**
     * Holds only the server.url, server.manifest and server.boot overrides copied by
     * setCustomServerParams. The URL getters fall back to the defaults when a key is absent.
     */
    private Map<String, String> customServerParams = new HashMap();
    /**
     * Targeting values written by applyCustomKeywords: gender as String, yob as Integer, lat and
     * lon as Double.
     */
    private Map<String, Object> customKeywords = new HashMap();
    private int globalBannerRefreshInterval = 60;
    private ELogLevel globalLogLevel = ELogLevel.WARNING;
    /**
     * Null until the first registerGroupForLogLevel, and set back to null by clear().
     */
    private HashMap<String, ELogLevel> logLevelsByGroup;
    private boolean pauseWebViewTimersOnAdClose = false;

    static {
        Logger.d("AdVendor|SafeDK: Execution> Lcom/renriria/sdk/AdZoneConfigurations;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.renriria.sdk")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZoneConfigurations;-><clinit>()V");
            createSharedInstance();
            instance.stopMeasure("Lcom/renriria/sdk/AdZoneConfigurations;-><clinit>()V");
        }
    }

    static void createSharedInstance() {
        sharedInstance = new AdZoneConfigurations();
    }

    /**
     * Returns null if the static initializer skipped createSharedInstance.
     */
    public static AdZoneConfigurations sharedConfigurations() {
        return sharedInstance;
    }

    private AdZoneConfigurations() {
    }

    public boolean needToPauseWebviewTimersOnAdClose() {
        return this.pauseWebViewTimersOnAdClose;
    }

    public ELogLevel getGlobalLogLevel() {
        return this.globalLogLevel;
    }

    /**
     * Case-insensitive because names are lower-cased on both store and lookup. For example, a
     * callback registered as "privateCallbacks.consoleLogCallback" is found under
     * "PRIVATECALLBACKS.CONSOLELOGCALLBACK". Returns null when no map exists yet, the name is
     * empty, the name is unknown or the callback was collected.
     */
    public Handler.Callback getRegisteredCallback(String callbackName) {
        if (this.callbacks == null) {
            return null;
        }
        if (TextUtils.isEmpty(callbackName)) {
            return null;
        }
        WeakReference<Handler.Callback> weakCallbackHandler = (WeakReference) this.callbacks.get(callbackName.toLowerCase());
        if (weakCallbackHandler == null) {
            return null;
        }
        return (Handler.Callback) weakCallbackHandler.get();
    }

    /**
     * Accepts only a non-empty name and a Handler.Callback instance. Registering the same name
     * again, in any case, replaces the earlier callback. Anything else, including the null
     * initializeConfig passes when the key is missing, returns false and stores nothing.
     */
    public boolean registerCallback(String name, Object callbackHandler) {
        boolean result = false;
        if (!TextUtils.isEmpty(name) && callbackHandler != null && (callbackHandler instanceof Handler.Callback)) {
            if (this.callbacks == null) {
                this.callbacks = new HashMap();
            }
            this.callbacks.put(name.toLowerCase(), new WeakReference((Handler.Callback) callbackHandler));
            result = true;
        }
        return result;
    }

    /**
     * Uses the same lower-casing as registerGroupForLogLevel; null when nothing is registered or
     * the name is empty.
     */
    public ELogLevel getRegisteredGroupLogLevel(String groupName) {
        ELogLevel result = null;
        if (this.logLevelsByGroup == null) {
            return null;
        }
        if (!TextUtils.isEmpty(groupName)) {
            result = (ELogLevel) this.logLevelsByGroup.get(groupName.toLowerCase());
        }
        return result;
    }

    /**
     * Returns the field itself, so a caller's changes alter the stored overrides.
     */
    public Map<String, String> getCustomServerParams() {
        return this.customServerParams;
    }

    public String getServerUrl() {
        return this.customServerParams.get(CUSTOM_SERVER_URL) == null ? DEFAULT_SERVER_URL : (String) this.customServerParams.get(CUSTOM_SERVER_URL);
    }

    public String getManifestUrl() {
        return this.customServerParams.get(CUSTOM_MANIFEST_URL) == null ? DEFAULT_MANIFEST_URL : (String) this.customServerParams.get(CUSTOM_MANIFEST_URL);
    }

    /**
     * Unlike the server and manifest getters, an empty string also falls back to the default here.
     */
    public String getBootUrl() {
        if (TextUtils.isEmpty((CharSequence) this.customServerParams.get(CUSTOM_BOOT_URL))) {
            return DEFAULT_BOOT_URL;
        }
        return (String) this.customServerParams.get(CUSTOM_BOOT_URL);
    }

    Map<String, Object> getCustomKeywords() {
        return this.customKeywords;
    }

    /**
     * Null for a null or empty key; keys are matched exactly, without lower-casing.
     */
    public Object getCustomKeywordValue(String key) {
        return TextUtils.isEmpty(key) ? null : this.customKeywords.get(key);
    }

    /**
     * The name is lower-cased, so Start's "AdZoneSDKInit" is stored as "adzonesdkinit". Returns
     * false for an empty name or a null level.
     */
    public boolean registerGroupForLogLevel(String groupName, ELogLevel logLevel) {
        boolean result = false;
        if (!TextUtils.isEmpty(groupName) && logLevel != null) {
            if (this.logLevelsByGroup == null) {
                this.logLevelsByGroup = new HashMap();
            }
            this.logLevelsByGroup.put(groupName.toLowerCase(), logLevel);
            result = true;
        }
        return result;
    }

    /**
     * A null map leaves every setting as it is. Keys are read with get, so a missing key hands
     * null to its setter, which treats null as no change.
     */
    public void initializeConfig(@Nullable Map<String, Object> customParams) {
        if (customParams != null) {
            applyShouldPauseWebViewTimers(customParams.get(SHOULD_PAUSE_WEBVIEWTIMERS_ON_ADCLOSE));
            setGlobalLogLevel(customParams.get(GLOBAL_LOG_LEVEL));
            setCustomServerParams(customParams);
            applyCustomKeywords(customParams);
            registerCallback("privateCallbacks.consoleLogCallback", customParams.get("privateCallbacks.consoleLogCallback"));
            setGlobalBannerRefreshInterval(customParams.get(GLOBAL_BANNER_REFRESH_INTERVAL));
            setSDKContextTypeObject(customParams.get(SDK_CONTEXT_TYPE));
        }
    }

    /**
     * Only a Boolean changes the flag; the resulting value is logged even when nothing changed.
     */
    private void applyShouldPauseWebViewTimers(Object shouldPauseWebViewTimers) {
        if (shouldPauseWebViewTimers != null && (shouldPauseWebViewTimers instanceof Boolean)) {
            this.pauseWebViewTimersOnAdClose = ((Boolean) shouldPauseWebViewTimers).booleanValue();
        }
        AdZoneLogger sharedLogger = AdZoneLogger.sharedLogger();
        StringBuilder sb = new StringBuilder();
        sb.append("AdZoneConfigurations optimization.shouldPauseWebViewTimersOnAdClose:");
        sb.append(this.pauseWebViewTimersOnAdClose);
        sharedLogger.debug("AdZoneConfigurations", sb.toString());
    }

    /**
     * Only an actual ELogLevel instance is accepted, so a String such as "DEBUG" is ignored and
     * the previous level is kept and logged.
     */
    public void setGlobalLogLevel(Object logLevel) {
        if (logLevel != null && (logLevel instanceof ELogLevel)) {
            this.globalLogLevel = (ELogLevel) logLevel;
        }
        AdZoneLogger sharedLogger = AdZoneLogger.sharedLogger();
        StringBuilder sb = new StringBuilder();
        sb.append("AdZoneConfigurations logging.globalLogLevel:");
        sb.append(this.globalLogLevel.toString());
        sharedLogger.debug("AdZoneConfigurations", sb.toString());
    }

    /**
     * Copies only values that are Strings. Other types are ignored, and keys not present keep
     * earlier overrides because the map is not cleared here.
     */
    public void setCustomServerParams(@Nullable Map<String, Object> customParams) {
        if (customParams != null && !customParams.isEmpty()) {
            Object serverURL = customParams.get(CUSTOM_SERVER_URL);
            if (serverURL != null && (serverURL instanceof String)) {
                this.customServerParams.put(CUSTOM_SERVER_URL, String.valueOf(serverURL));
                AdZoneLogger sharedLogger = AdZoneLogger.sharedLogger();
                StringBuilder sb = new StringBuilder();
                sb.append("AdZoneConfigurations server.url:");
                sb.append(serverURL);
                sharedLogger.debug("AdZoneConfigurations", sb.toString());
            }
            Object manifestURL = customParams.get(CUSTOM_MANIFEST_URL);
            if (manifestURL != null && (manifestURL instanceof String)) {
                this.customServerParams.put(CUSTOM_MANIFEST_URL, String.valueOf(manifestURL));
                AdZoneLogger sharedLogger = AdZoneLogger.sharedLogger();
                StringBuilder sb = new StringBuilder();
                sb.append("AdZoneConfigurations server.manifest:");
                sb.append(manifestURL);
                sharedLogger.debug("AdZoneConfigurations", sb.toString());
            }
            Object bootURL = customParams.get(CUSTOM_BOOT_URL);
            if (bootURL != null && (bootURL instanceof String)) {
                this.customServerParams.put(CUSTOM_BOOT_URL, String.valueOf(bootURL));
                AdZoneLogger sharedLogger = AdZoneLogger.sharedLogger();
                StringBuilder sb = new StringBuilder();
                sb.append("AdZoneConfigurations server.boot:");
                sb.append(bootURL);
                sharedLogger.debug("AdZoneConfigurations", sb.toString());
            }
        }
    }

    /**
     * Each keyword has its own try, so one bad value does not stop the rest. yob must parse as an
     * int: "1990" or 1990 both store 1990, while "abc" throws NumberFormatException, which is only
     * logged.
     */
    void applyCustomKeywords(@Nullable Map<String, Object> customParams) {
        if (customParams != null && !customParams.isEmpty()) {
            try {
                if (customParams.containsKey(KEYWORDS_GENDER)) {
                    this.customKeywords.put(KEYWORDS_GENDER, String.valueOf(customParams.get(KEYWORDS_GENDER).toString()));
                }
            } catch (Exception exception) {
                AdZoneLogger.sharedLogger().debug("AdZoneConfigurations", "fm:  Gender not available from Pub " + exception.toString());
            }
            try {
                if (customParams.containsKey(KEYWORDS_YOB)) {
                    this.customKeywords.put(KEYWORDS_YOB, Integer.valueOf(customParams.get(KEYWORDS_YOB).toString()));
                }
            } catch (Exception exception) {
                AdZoneLogger.sharedLogger().debug("AdZoneConfigurations", "fm:  Year of birth not available from Pub " + exception.toString());
            }
            try {
                // lat and lon share one try, and lat is stored before lon is read. If lon is
                // missing, its toString throws NullPointerException after lat is already stored,
                // leaving lat without lon.
                this.customKeywords.put(KEYWORDS_LATITUDE, Double.valueOf(customParams.get(KEYWORDS_LATITUDE).toString()));
                this.customKeywords.put(KEYWORDS_LONGITUDE, Double.valueOf(customParams.get(KEYWORDS_LONGITUDE).toString()));
            } catch (Exception exception) {
                AdZoneLogger.sharedLogger().debug("AdZoneConfigurations", "fm:  Longitude not available from Pub " + exception.toString());
            }
        }
    }

    /**
     * Parses the value's string form, so Integer 30 and "30" both store 30. 5 or 900 store 60, and
     * "abc" throws and leaves the interval unchanged. The message below logs the requested value
     * before the range check, not the one stored.
     */
    public void setGlobalBannerRefreshInterval(Object objGlobalRefreshInterval) {
        if (objGlobalRefreshInterval != null) {
            try {
                int refreshInterval = Integer.parseInt(objGlobalRefreshInterval.toString());
                AdZoneLogger sharedLogger = AdZoneLogger.sharedLogger();
                StringBuilder sb = new StringBuilder();
                sb.append("AdZoneView, enabled auto refresh for ");
                sb.append(refreshInterval);
                sb.append(" seconds, please load Ad for timer to get started");
                sharedLogger.debug("AdZoneConfigurations", sb.toString());
                if (refreshInterval < 10 || refreshInterval > 600) {
                    this.globalBannerRefreshInterval = 60;
                } else {
                    this.globalBannerRefreshInterval = refreshInterval;
                }
            } catch (Exception exception) {
                AdZoneLogger sharedLogger = AdZoneLogger.sharedLogger();
                StringBuilder sb = new StringBuilder();
                sb.append("AdZoneView, enabled auto refresh not available from Pub ");
                sb.append(exception.toString());
                sharedLogger.debug("AdZoneConfigurations", sb.toString());
            }
        }
    }

    public int getGlobalBannerRefreshInterval() {
        return this.globalBannerRefreshInterval;
    }

    /**
     * Parses the value's string form and hands the int to setSDKContextType; a parse failure is
     * logged and leaves contextType unchanged.
     */
    public void setSDKContextTypeObject(Object sdkContextTypeObj) {
        if (sdkContextTypeObj != null) {
            try {
                int sdkContextType = Integer.parseInt(sdkContextTypeObj.toString());
                AdZoneLogger sharedLogger = AdZoneLogger.sharedLogger();
                StringBuilder sb = new StringBuilder();
                sb.append("AdZoneView, Context type ");
                sb.append(sdkContextType);
                sharedLogger.debug("AdZoneConfigurations", sb.toString());
                setSDKContextType(sdkContextType);
            } catch (Exception exception) {
                AdZoneLogger sharedLogger = AdZoneLogger.sharedLogger();
                StringBuilder sb = new StringBuilder();
                sb.append("AdZoneView, enabled auto refresh not available from Pub ");
                sb.append(exception.toString());
                sharedLogger.debug("AdZoneConfigurations", sb.toString());
            }
        }
    }

    /**
     * Only 1 selects MEDIATED; 0 and any other value, for example 7, store DIRECT.
     */
    public void setSDKContextType(int sdkContextTypeInt) {
        AdZoneLogger sharedLogger = AdZoneLogger.sharedLogger();
        StringBuilder sb = new StringBuilder();
        sb.append("AdZoneView, Context type ");
        sb.append(sdkContextTypeInt);
        sharedLogger.debug("AdZoneConfigurations", sb.toString());
        if (sdkContextTypeInt == 0) {
            this.contextType = 0;
        } else if (sdkContextTypeInt == 1) {
            this.contextType = 1;
        } else {
            this.contextType = 0;
        }
    }

    public int getSDKContextType() {
        return this.contextType;
    }

    /**
     * Resets callbacks, server overrides, group log levels and the pause flag, but leaves
     * customKeywords, banner interval and context type as they are. The log level becomes DEBUG
     * rather than the field's initial WARNING.
     */
    public void clear() {
        clearRegisteredCallbacks();
        clearServerParams();
        this.logLevelsByGroup = null;
        this.pauseWebViewTimersOnAdClose = false;
        this.globalLogLevel = ELogLevel.DEBUG;
    }

    public void clearServerParams() {
        this.customServerParams.clear();
    }

    /**
     * Lower-cases the name like registerCallback, so removal matches in any case; a null map or
     * name does nothing.
     */
    public void clearRegisteredCallback(String callbackName) {
        if (this.callbacks != null && callbackName != null) {
            this.callbacks.remove(callbackName.toLowerCase());
        }
    }

    /**
     * Empties the map but keeps the instance, so later registrations reuse it.
     */
    public void clearRegisteredCallbacks() {
        if (this.callbacks != null) {
            this.callbacks.clear();
        }
    }
}
