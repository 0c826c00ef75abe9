/*
 * Holds the SDK's runtime configuration: per-SDK toggle sets, lifecycle flags, and many numeric
 * and boolean settings, all starting from built-in defaults. loadConfig accepts a JSON string only
 * after its embedded signature verifies against a built-in RSA public key. It then builds toggles
 * for each listed SDK not yet marked used, reads the top-level flags, applies the settings object,
 * and checks whether this device is a testing device. parseSettings applies a settings object on
 * its own. The accepted raw JSON is kept so that isNewConfig can detect changes and
 * describeDeactivatedSdks can rebuild toggles to compare with the ones in force.
 */
package com.safedk.android.internal;

import android.util.Base64;

import com.safedk.android.analytics.reporters.ExceptionReporter;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.SdksMapping;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {
	private static final String backgroundConfigDownloadIntervalKey = "backgroundConfigDownloadIntervalMinutes";
	private static final String configDisableReportDailyDevicesKey = "configDisableReportDailyDevices";
	private static final String brandSafetyDisabledKey = "brandSafetyDisabled";
	private static final String interstitialActivitiesKey = "interstitialActivities";
	private static final String nonInterstitialActivitiesKey = "nonInterstitialActivities";
	private static final String maximumStatsSetSizeKey = "maximumStatsSetSize";
	private static final String aggregationThresholdKey = "aggregationThreshold";
	private static final String anrMatchEntireStacktraceKey = "anrMatchEntireStacktrace";
	private static final String dontResolveNonStoreUrlsKey = "dontResolveNonStoreURLs";
	private static final String awsUploadTimeoutKey = "awsUploadTimeout";
	private static final String adsCrashTimeLimitKey = "adsCrashTimeLimit";
	private static final String interstitialValidFilesizeKey = "interstitialValidFilesize";
	private static final String interstitialSamplingFilesizeKey = "interstitialSamplingFilesize";
	private static final String interstitialDimensionMaxSizeKey = "interstitialDimensionMaxSize";
	private static final String bannerDimensionMaxSizeKey = "bannerDimensionMaxSize";
	private static final String maxImagesToStoreKey = "maxImagesToStore";
	private static final String maxImagesToUploadKey = "maxImagesToUpload";
	private static final String minAutoRedirectThresholdKey = "minAutoRedirectThreshold";
	private static final String bannerFinderTickIntervalKey = "bannerFinderTickInterval";
	private static final String sendJsonWhenNoCreativeIdKey = "sendJsonWhenNoCreativeId";
	/**
	 * Initial user-sampling percentages; when settings arrive, applySettings falls back for the
	 * brand-safety one to the sampleUsersPercent just read, not to this constant.
	 */
	private static final double defaultSampleUsersPercent = 100.0;
	private static final double defaultBrandSafetyUsersPercent = 100.0;
	private static final int defaultConfigDownloadIntervalMinutes = 0;
	private static final int defaultBackgroundConfigDownloadIntervalMinutes = 0;
	private static final int defaultBannerFinderScanInterval = 5000;

	/**
	 * Initial value of statsReportInterval until settings or setStatsReportInterval replace it.
	 */
	public static final int maxStatsIntervalSeconds = 300;
    public static final int defaultStatsReportInterval2 = 60;
    public static final int defaultBannerScanInterval = 5000;
    public static final int defaultAggregationThreshold = 500;
    public static final int defaultAwsUploadTimeout = 10000;

	private static final String logTag = "SafeDKConfiguration";
	/**
	 * RSA public key used by verifySignature, given as decimal strings that are parsed with
	 * BigInteger into the modulus and public exponent.
	 */
	private static final String publicKeyModulus = "23824237013560750209815615556270641858174777286620626678999847346668222288563635375610254151974653827794423294322665205386751525303109807197734387749394765591346846122126741432295313747220032215804401861379899333377054524590926633064036715334361105832628089736389152202096909938632030865966462372902460005540627353274207589642522371757749437309626387258390072417635816524939995883378439015855123095740558496044123598886210601988080497113614081534796063004577787287164803835153685143571925743015920066922977072814348890957367069295536866592681985411419567740735439147722070299279675733056883470752866246862486768977511";
	private static final String publicKeyExponent = "65537";
	private static final String configKey = "config";
	private static final String showDebugMsgsKey = "showDebugMsgs";
	private static final String isAliveKey = "isAlive";
	private static final String isActiveKey = "isActive";
	private static final String togglesKey = "toggles";
	private static final String nameKey = "name";
	private static final String testingDevicesKey = "testingDevices";
	private static final String criteriaKey = "criteria";
	private static final String settingsKey = "settings";
	private static final String sampleUsersPercentKey = "sampleUsersPercent";
	private static final String brandSafetyUsersPercentKey = "brandSafetyUsersPercent";
	private static final String bannerFinderScanIntervalKey = "bannerFinderScanInterval";
	private static final String sampleRequestsPercentKey = "sampleRequetsPercent";
	private static final String defaultStatsReportIntervalKey = "defaultStatsReportInterval";
	private static final String statsReportIntervalKey = "statsReportInterval";
	private static final String fullLogDeviceIdsKey = "fullLogDeviceIds";
	private static final String reportSdkCrashesOnlyKey = "reportSdkCrashesOnly";
	private static final String configDownloadIntervalMinutesKey = "configDownloadIntervalMinutes";

	/**
	 * The last string that passed loadConfig's signature check, stored before parsing; null until
	 * then. It is read by isNewConfig and buildNextRunToggles.
	 */
	private String configJson;

	/**
	 * Keyed by each config entry's name field; when a new config loads, entries for SDKs already
	 * marked used are left as they were.
	 */
	private ConcurrentHashMap<String, SdkToggles> sdkToggles = new ConcurrentHashMap<String, SdkToggles>();  // thread safe
	/**
	 * Updated only when a config carries a testingDevices array; otherwise it keeps its previous
	 * value.
	 */
	private boolean testingDeviceMatched = false;

	private boolean alive = true;
	private boolean active = true;
	private boolean showDebugMsgs = false;
	private Double sampleUsersPercent = defaultSampleUsersPercent;
	private Double brandSafetyUsersPercent = defaultBrandSafetyUsersPercent;
	private int bannerFinderScanInterval = defaultBannerFinderScanInterval;
	private Double sampleRequestsPercent = 100.0;
    private int defaultStatsReportInterval = defaultStatsReportInterval2;
    private int statsReportInterval = maxStatsIntervalSeconds;
    private int configDownloadIntervalMinutes = 0;
    private int backgroundConfigDownloadIntervalMinutes = 0;

    private boolean configDisableReportDailyDevices = false;
    /**
     * Backed by a ConcurrentHashMap, so adds, clears and reads from different threads do not throw
     * ConcurrentModificationException.
     */
    private Set<String> fullLogDeviceIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private boolean reportSdkCrashesOnly = false;
    private boolean enabledByDefault = true;

    private boolean brandSafetyDisabled = false;
    private int maximumStatsSetSize = 5000;
    private int aggregationThreshold = defaultAggregationThreshold;
    private boolean anrMatchEntireStacktrace = false;
    private boolean dontResolveNonStoreUrls = false;
    private int awsUploadTimeout = defaultAwsUploadTimeout;
    private int adsCrashTimeLimit = 5000;
    private int interstitialValidFilesize = 5;
    private int interstitialSamplingFilesize = 25;
    private int interstitialDimensionMaxSize = 540;
    private int bannerDimensionMaxSize = 480;
    private int maxImagesToStore = 3;
	private int maxImagesToUpload = 2;
	private int minAutoRedirectThreshold = 2000;
	private int bannerFinderTickInterval = 1000;
	private boolean sendJsonWhenNoCreativeId = false;

	/**
	 * ANDed with each newly built SDK's isFullyEnabled in loadConfig and never set back to true,
	 * so one partly disabled SDK keeps it false for the life of this object.
	 */
	private boolean allSdksEnabled = true;

    /**
     * Guards a one-time start: tryStart succeeds only for the first caller while the flag is
     * false.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Names recorded by markSdkUsed; loadConfig does not replace toggles for these.
     */
    private HashSet<String> usedSdkPackages = new HashSet<String>();

    public RemoteConfig() {}

	/**
	 * Returns the live map, not a copy, so callers see later loadConfig updates.
	 */
	public ConcurrentHashMap<String, SdkToggles> getSdkToggles() {
		return sdkToggles;
	}

	public void putSdkToggles(String sdkName, SdkToggles sdkToggles) {
		this.sdkToggles.put(sdkName, sdkToggles);
	}

	public boolean isTestingDevice() {
		return testingDeviceMatched;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isAlive() {
		return alive;
	}

	public boolean isActive() { return active; }

	public void setShowDebugMsgs(boolean showDebugMsgs) {
		this.showDebugMsgs = showDebugMsgs;
	}

	public boolean isShowDebugMsgs() {
		return showDebugMsgs;
	}

	public double getSampleRequestsPercent() { return sampleRequestsPercent; }

	public int getBannerFinderScanInterval() {
		return bannerFinderScanInterval;
	}

    public int getStatsReportInterval() {
        return statsReportInterval;
    }

    public int getDefaultStatsReportInterval() {
        return defaultStatsReportInterval;
    }

	public double getSampleUsersPercent() {
		return sampleUsersPercent;
	}

	public double getBrandSafetyUsersPercent() {
		return brandSafetyUsersPercent;
	}

	public boolean isBrandSafetyEnabled() {
		Logger.d(logTag, "Brand Safety enabled = " + !brandSafetyDisabled);
		return !brandSafetyDisabled;
	}

	public void setMaximumStatsSetSize(int maximumStatsSetSize) {
		this.maximumStatsSetSize = maximumStatsSetSize;
	}

	public void setAggregationThreshold(int aggregationThreshold) {
		this.aggregationThreshold = aggregationThreshold;
	}

	public boolean isAnrMatchEntireStacktrace() {
		return anrMatchEntireStacktrace;
	}

	public boolean isDontResolveNonStoreUrls() {
		return dontResolveNonStoreUrls;
	}

	public boolean isAllSdksEnabled() {
		return allSdksEnabled;
	}

	public int getAwsUploadTimeout() {
		return awsUploadTimeout;
	}

	public int getAdsCrashTimeLimit() {
		return adsCrashTimeLimit;
	}

	public int getInterstitialValidFilesize() {
		return interstitialValidFilesize;
	}

	public int getInterstitialSamplingFilesize() {
		return interstitialSamplingFilesize;
	}

	public int getInterstitialDimensionMaxSize() {
		return interstitialDimensionMaxSize;
	}

	public int getBannerDimensionMaxSize() {
		return bannerDimensionMaxSize;
	}

	public int getMaxImagesToStore() {
		return maxImagesToStore;
	}

	public int getMaxImagesToUpload() {
		return maxImagesToUpload;
	}

	public int getMinAutoRedirectThreshold() {
		return minAutoRedirectThreshold;
	}

	public int getBannerFinderTickInterval() {
		return bannerFinderTickInterval;
	}

	public boolean isSendJsonWhenNoCreativeId() {
		return sendJsonWhenNoCreativeId;
	}

	public String getConfigJson() {
        return configJson;
    }

	public int getConfigDownloadIntervalMinutes() {
		return configDownloadIntervalMinutes;
	}

	public int getBackgroundConfigDownloadIntervalMinutes() {
		return backgroundConfigDownloadIntervalMinutes;
	}

	public boolean isConfigDisableReportDailyDevices() {
		return configDisableReportDailyDevices;
	}

	public int getMaximumStatsSetSize() {
		return maximumStatsSetSize;
	}

	public int getAggregationThreshold() {
		return aggregationThreshold;
	}

	/**
	 * Malformed JSON is logged and leaves every setting unchanged; valid JSON goes through the
	 * same applySettings that loadConfig uses.
	 */
	public void parseSettings(String settings) {
		try {
			JSONObject settingsJson = new JSONObject(settings);
			applySettings(settingsJson);
		} catch (JSONException e) {
			Logger.e(logTag, "Wrong settings format", e);
		}
	}

	public Set<String> getFullLogDeviceIds() { return fullLogDeviceIds; }

	/**
	 * Every key is optional. A missing or unconvertible value falls back to a fixed default, not
	 * to the current value, except statsReportInterval, which keeps its current value, and
	 * brandSafetyUsersPercent. So applying {} resets most settings to their defaults.
	 */
	private void applySettings(JSONObject settingsJson) {
		statsReportInterval = settingsJson.optInt(statsReportIntervalKey, statsReportInterval);
		defaultStatsReportInterval = settingsJson.optInt(defaultStatsReportIntervalKey, defaultStatsReportInterval2);
		sampleRequestsPercent = settingsJson.optDouble(sampleRequestsPercentKey, 100D);
		sampleUsersPercent = settingsJson.optDouble(sampleUsersPercentKey, defaultSampleUsersPercent);
		bannerFinderScanInterval = settingsJson.optInt(bannerFinderScanIntervalKey, defaultBannerFinderScanInterval);

		// This must follow the sampleUsersPercent line: with {"sampleUsersPercent": 20} and no
		// brand-safety key, both percentages become 20.0.
		brandSafetyUsersPercent = settingsJson.optDouble(brandSafetyUsersPercentKey, this.sampleUsersPercent);

		configDownloadIntervalMinutes = settingsJson.optInt(configDownloadIntervalMinutesKey, 0);
		backgroundConfigDownloadIntervalMinutes = settingsJson.optInt(backgroundConfigDownloadIntervalKey, 0);

		brandSafetyDisabled = settingsJson.optBoolean(brandSafetyDisabledKey, false);
		maximumStatsSetSize = settingsJson.optInt(maximumStatsSetSizeKey, 5000);
		aggregationThreshold = settingsJson.optInt(aggregationThresholdKey, defaultAggregationThreshold);
		anrMatchEntireStacktrace = settingsJson.optBoolean(anrMatchEntireStacktraceKey, false);
		dontResolveNonStoreUrls = settingsJson.optBoolean(dontResolveNonStoreUrlsKey, false);
		awsUploadTimeout = settingsJson.optInt(awsUploadTimeoutKey, defaultAwsUploadTimeout);
		adsCrashTimeLimit = settingsJson.optInt(adsCrashTimeLimitKey, 5000);
		interstitialValidFilesize = settingsJson.optInt(interstitialValidFilesizeKey, 5);
		interstitialSamplingFilesize = settingsJson.optInt(interstitialSamplingFilesizeKey, 25);
		interstitialDimensionMaxSize = settingsJson.optInt(interstitialDimensionMaxSizeKey, 540);
		bannerDimensionMaxSize = settingsJson.optInt(bannerDimensionMaxSizeKey, 480);
		maxImagesToStore = settingsJson.optInt(maxImagesToStoreKey, 3);
		maxImagesToUpload = settingsJson.optInt(maxImagesToUploadKey, 2);
		minAutoRedirectThreshold = settingsJson.optInt(minAutoRedirectThresholdKey, 2000);
		bannerFinderTickInterval = settingsJson.optInt(bannerFinderTickIntervalKey, 1000);
		sendJsonWhenNoCreativeId = settingsJson.optBoolean(sendJsonWhenNoCreativeIdKey, false);

		// The device id set is replaced only when the array is present; if the key is absent, the
		// previous ids are kept.
		JSONArray fullLogIdsJson = settingsJson.optJSONArray(fullLogDeviceIdsKey);
		if (fullLogIdsJson != null) {
			fullLogDeviceIds.clear();
			for (int i = 0; i < fullLogIdsJson.length(); i++) {
				fullLogDeviceIds.add(fullLogIdsJson.optString(i));
			}
		}

		reportSdkCrashesOnly = settingsJson.optBoolean(reportSdkCrashesOnlyKey, false);
		configDisableReportDailyDevices = settingsJson.optBoolean(configDisableReportDailyDevicesKey, false);

		// Activity names are added to BrandSafetyUtils and are never removed here, so they
		// accumulate across calls.
		JSONArray interstitialActivitiesJson = settingsJson.optJSONArray(interstitialActivitiesKey);
		if (interstitialActivitiesJson != null) {
			for (int i = 0; i < interstitialActivitiesJson.length(); i++) {
				BrandSafetyUtils.addInterstitialActivity(interstitialActivitiesJson.optString(i));
			}
		}

		JSONArray nonInterstitialActivitiesJson = settingsJson.optJSONArray(nonInterstitialActivitiesKey);
		if (nonInterstitialActivitiesJson != null) {
			for (int i = 0; i < nonInterstitialActivitiesJson.length(); i++) {
				BrandSafetyUtils.addNonInterstitialActivity(nonInterstitialActivitiesJson.optString(i));
			}
		}
	}

    public void markSdkUsed(String sdkPackage) {
        if (!usedSdkPackages.contains(sdkPackage)) {
			Logger.d(logTag, "Marking " + sdkPackage + " as used");
			usedSdkPackages.add(sdkPackage);
        }
    }

    public void setStatsReportInterval(int statsReportInterval) {
        this.statsReportInterval = statsReportInterval;
    }

    public void setStarted(boolean started) {this.started.set(started); }

    private boolean isSdkUsed(String sdkPackage) {
        return usedSdkPackages.contains(sdkPackage);
    }

    /**
     * Returns false and changes nothing when the signature does not verify. On a parse error after
     * verification, it also returns false, but configJson already holds the new string and any
     * toggles or flags set before the error stay set.
     */
    public boolean loadConfig(String config, DeviceData deviceData) {
        boolean configLoaded = true;
		try {
			if (verifySignature(config)) {
				configJson = config;
				// This local shadows the field that was assigned just above.
				JSONObject configJson = new JSONObject(config);
				// The config array is required; if it is missing, getJSONArray throws and the
				// whole load returns false.
				JSONArray configuredSDKs = configJson.getJSONArray(configKey);
				for (int i = 0; i < configuredSDKs.length(); i++) {
					// An entry that is not a JSON object throws ClassCastException, which the
					// Throwable catch turns into a false result.
					JSONObject currentJson = (JSONObject) configuredSDKs.get(i);
					String sdkName = currentJson.getString(nameKey);

					// An SDK marked used keeps its current toggles; the new ones appear only in
					// the next-run column of describeDeactivatedSdks.
					if (!isSdkUsed(sdkName)) {
						SdkToggles currentToggles = createSdkToggles(currentJson, sdkName, deviceData);
						allSdksEnabled &= currentToggles.isFullyEnabled();
						sdkToggles.put(sdkName, currentToggles);
                    } else {
                        Logger.d(logTag, "Not updating toggles for already used sdk " + sdkName);
                    }
				}

				// isNull is true for both a missing key and an explicit null, so either case keeps
				// the current flag.
				if (!configJson.isNull(showDebugMsgsKey)) {
					showDebugMsgs = configJson.getBoolean(showDebugMsgsKey);
				}
				
				if (!configJson.isNull(isAliveKey)) {
					alive = configJson.getBoolean(isAliveKey);
				}
				
				if (!configJson.isNull(isActiveKey)) {
					active = configJson.getBoolean(isActiveKey);
				}

				if (!configJson.isNull(settingsKey)) {
					applySettings(configJson.getJSONObject(settingsKey));
				}

				// deviceData.getDeviceId() must not be null here, because containsDevice calls
				// equals on it.
				if (!configJson.isNull(testingDevicesKey)) {
					testingDeviceMatched = containsDevice(deviceData.getDeviceId(), configJson.getJSONArray(testingDevicesKey));
				}
			} else {
                configLoaded = false;
                Logger.d(logTag, "Configuration signature not verified");
            }
		} catch (JSONException e) {
			configLoaded = false;
			Logger.e(logTag, "Failed to parse configuration", e);
		} catch (Throwable e) {
			configLoaded = false;
			Logger.e(logTag, "Configuration parsing failed", e);
		}
        return configLoaded;
    }

	/**
	 * Starts from the SDK's base toggles, then applies the toggles of each criteria entry that
	 * matches this device, in array order, each over the result of the earlier ones. A missing
	 * toggles object throws JSONException to the caller.
	 */
	private SdkToggles createSdkToggles(JSONObject sdkJson, String sdkName, DeviceData deviceData) throws JSONException {
		JSONObject togglesJson = sdkJson.getJSONObject(togglesKey);
		SdkToggles currentToggles = new SdkToggles(togglesJson);

		// if this sdk updates according to criteria, search for a match and update this instance
		if (sdkJson.has(criteriaKey)) {
			JSONArray criteriaArray = sdkJson.getJSONArray(criteriaKey);
			for (int j = 0; j < criteriaArray.length(); j++) {
				JSONObject currentCriteria = criteriaArray.getJSONObject(j);
				if (deviceData.matchesCriteria(sdkName, currentCriteria)) {
					JSONObject criteriaMatchedToggles = currentCriteria.getJSONObject(togglesKey);
					currentToggles.overrideToggles(criteriaMatchedToggles);
					Logger.d(logTag, "Overriding toggles for " + sdkName + criteriaMatchedToggles);
				}
			}
		}
		return currentToggles;
	}

	/**
	 * Finds the first "signature" member with a regex and verifies it with SHA256withRSA over the
	 * config text with that member removed. Returns false on any failure, including when no member
	 * is found.
	 */
	private boolean verifySignature(String config) {
		boolean result = false;
		String signature;
		// Matches an optional comma and whitespace, the quoted key, then everything up to but not
		// including the next comma, closing brace, parenthesis or pipe; the bracket class holds
		// just those five characters.
		String regex = ",?\\s*\"signature\"[^(}|,)]*";
		String configWithoutSignature;
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(config);
		if (matcher.find()) {
			try {
				// For the match ,"signature":"abc\n", splitting on quotes gives [",", "signature",
				// ":", "abc\n"], so index 3 is the value; literal backslash-n pairs are then
				// dropped before Base64 decoding.
				signature = matcher.group(0).split("\"")[3].replaceAll("\\\\n", "");
				// The signed bytes are the config with the matched text cut out, including the
				// comma before it, so verification succeeds only if exactly that remainder was
				// signed.
				configWithoutSignature = config.substring(0, matcher.start()) + config.substring(matcher.end(), config.length());
				BigInteger modulus = new BigInteger(publicKeyModulus);
			    BigInteger publicExponent = new BigInteger(publicKeyExponent);
				RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				PublicKey publicKey = keyFactory.generatePublic(rsaPublicKeySpec);
				Signature signatureAlgorithm = Signature.getInstance("SHA256withRSA");
				signatureAlgorithm.initVerify(publicKey);
				// Encoding as ASCII turns any non-ASCII character into '?', so the signed text has
				// to be encoded the same way.
				signatureAlgorithm.update(configWithoutSignature.getBytes("ASCII"));
				result = signatureAlgorithm.verify(Base64.decode(signature.getBytes("ASCII"), Base64.DEFAULT));
			} catch (Throwable e) {
				Logger.e(logTag, "Signature verification failed", e);
			}
		} else {
			Logger.e(logTag, "Failed to extract signature from configuration");			
		}
		Logger.d(logTag, "Signature verified = " + result);			
		return result;
	}

	/**
	 * Exact, case-sensitive match that stops at the first hit; an empty array gives false.
	 */
	private boolean containsDevice(String deviceId, JSONArray testingDevices) throws JSONException {
		boolean result = false;

		int numberOfDevices = testingDevices.length();
		for (int i=0; i<numberOfDevices; i++){
			String currentDeviceId = testingDevices.getString(i);
			if (deviceId.equals(currentDeviceId)){
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean isReportSdkCrashesOnly() {
		return reportSdkCrashesOnly;
	}

    /**
     * Null, the current config, or a config with a bad signature is not new. The cheap comparisons
     * run first, so an unchanged string skips the RSA check.
     */
    public boolean isNewConfig(String config) {
        return config != null && !config.equals(configJson) && verifySignature(config);
    }

    /**
     * Zero, the default, or a negative value disables background downloads.
     */
    public boolean isBackgroundConfigDownloadEnabled() {
        return backgroundConfigDownloadIntervalMinutes > 0;
    }

    public boolean tryStart() {
		return started.compareAndSet(false, true);
	}

    /**
     * For every SDK in either the live toggles or toggles rebuilt from the stored config (where
     * used SDKs are not skipped), lists the ones blocked now or on the next run. Example line:
     * "<name>: This run - Enabled. Next run - Blocked [...]", with "master" shown as "full". Any
     * error is reported and yields an empty string.
     */
    public String describeDeactivatedSdks(DeviceData deviceData) {
        String result = "";
        try {
            StringBuilder sb = new StringBuilder();
            HashMap<String, SdkToggles> newToggles = buildNextRunToggles(deviceData);

            // build list of all sdks to present
            Set<String> sdks = new HashSet<>();
            sdks.addAll(sdkToggles.keySet());
            sdks.addAll(newToggles.keySet());
            sb.append("Deactivated SDKs:");
            int count = 0;
            for (String sdkName : sdks) {
                JSONArray thisRunBlockedArray;
                if (sdkToggles.get(sdkName) != null) {
                    thisRunBlockedArray = sdkToggles.get(sdkName).getBlockedToggles(true);
                } else {
                    thisRunBlockedArray = new JSONArray();
                }
                JSONArray nextRunBlockedArray;
                if (newToggles.get(sdkName) != null) {
                    nextRunBlockedArray = newToggles.get(sdkName).getBlockedToggles(true);
                } else {
                    nextRunBlockedArray = new JSONArray();
                }

				// The display name comes from SdksMapping, looked up by the map key.
				String sdkFriendlyName = SdksMapping.getSdkNameByPackage(sdkName);

				if (thisRunBlockedArray.length() > 0 || nextRunBlockedArray.length() > 0) {
					sb.append("\n" + sdkFriendlyName + ": This run - ");
					sb.append(thisRunBlockedArray.length() > 0 ? "Blocked " + thisRunBlockedArray.toString().replace("master", "full") : "Enabled");
					sb.append(". Next run - ");
					sb.append(nextRunBlockedArray.length() > 0 ? "Blocked " + nextRunBlockedArray.toString().replace("master", "full") : "Enabled");
					count++;
				}
            }

            // When no SDK is listed, the text ends as "Deactivated SDKs: None".
            if (count == 0)
                sb.append(" None");

            result = sb.toString();
        } catch (Throwable e) {
            Logger.e(logTag, "Failed to create deactivated SDKs description", e);
            new ExceptionReporter().reportException(e);
        }
        return result;
    }

    /**
     * Rebuilds toggles for every SDK in configJson, including used ones, using this device's
     * criteria. A null configJson gives an empty map, and a JSON error returns whatever entries
     * were built before it.
     */
    private HashMap<String, SdkToggles> buildNextRunToggles(DeviceData deviceData) {
        HashMap<String, SdkToggles> newToggles = new HashMap<>();
        if (configJson != null) {
            try {
                JSONObject jsonConfig = new JSONObject(configJson);
                JSONArray configuredSDKs = jsonConfig.getJSONArray(configKey);
                for (int i = 0; i < configuredSDKs.length(); i++) {
                    JSONObject currentJson = (JSONObject) configuredSDKs.get(i);
                    String sdkName = currentJson.getString(nameKey);
                    newToggles.put(sdkName, createSdkToggles(currentJson, sdkName, deviceData));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newToggles;
    }
}
