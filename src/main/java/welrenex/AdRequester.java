/*
 * Makes one ad request across the configured ad types and returns the best result. load gathers
 * device, network, locale and user data into a flat parameter map and rolls each type against its
 * percentage through shouldSkip. It then groups the types by getDelay and runs the groups in
 * ascending order. Within a group every type loads at once as an AdLoadAttempt, and polling every
 * 10 ms picks a winner by offset or moves on when all of them fail. loadWithFallback, run by each
 * attempt's task, walks a type's target ids until one returns an Ad.
 */
package welrenex;

import com.welrenex.postitial.loader.LoadedAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.LoggerFactory;

public class AdRequester {
    private static org.slf4j.Logger logger = null;
    private final AdContext2 appServices;
    private final Cache2<AdConfig2, AdProviderFactory> cache;
    private final Map<String, String> userData;
    /**
     * Seeded from the clock at construction and used only for the skip rolls.
     */
    private final Random random;
    final PostitialConfig config;
    private final AdSettings adSettings;

    /**
     * Hex-encodes the MD5 of the UTF-8 bytes. OR-ing 0x100 forces three hex digits, so
     * substring(1,3) keeps a leading zero: byte 0x0A gives 10a, then 0a. The result is always 32
     * lowercase characters.
     */
    private static String md5Hex(final String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        final MessageDigest md5 = MessageDigest.getInstance("MD5");
        final byte[] digest = md5.digest(text.getBytes("UTF-8"));
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; ++i) {
            sb.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString();
    }

    public AdRequester(final AdContext2 appServices, final AdLoadCallback adLoadCallback, final PostitialConfig config, final AdSettings adSettings, final Cache2<AdConfig2, AdProviderFactory> cache, final Map<String, String> userData) {
        super();
        this.random = new Random(System.currentTimeMillis());
        this.userData = userData;
        this.cache = cache;
        this.adSettings = adSettings;
        this.appServices = appServices;
        this.config = config;
    }

    // Rolls the configured percentage; returns true (and records it) when this type is not selected.
    private synchronized boolean shouldSkip(final AdConfig2 adConfig) {
        // PRIMARY types use getRetryLimit as the percentage; every other state uses
        // getMaxRequests.
        final int chance = (this.adSettings.getState(adConfig) == PostitialState.PRIMARY) ? adConfig.getRetryLimit() : adConfig.getMaxRequests();
        boolean selected;
        if (chance == 0) {
            selected = false;
        }
        else if (chance == 100) {
            selected = true;
        }
        else {
            // The roll runs from 1 to 99. With chance 30, rolls 1 to 30 select the type, and any
            // chance of 99 or more selects it every time.
            final int roll = this.random.nextInt(99) + 1;
            AdRequester.logger.debug("random " + roll);
            AdRequester.logger.debug("chance " + chance);
            selected = roll <= chance;
        }
        // Only a failed roll is recorded in adSettings.
        if (!selected) {
            this.adSettings.recordSkip(adConfig);
        }
        return !selected;
    }

    public AdResult load() throws AdLoadException {
        // An empty list throws AdLoadException, which AdLoader4.attemptLoad turns into a
        // FailedAdResult.
        final List<AdConfig2> sortedTypes = this.config.getSortedTypes();
        if (sortedTypes.size() == 0) {
            throw new AdLoadException("priority size 0");
        }
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // The stored IP is refreshed only when it fails the validity check. Both IP keys below
        // read it afterwards.
        if (!PublicIpResolver.isValidIp(IpAddressUpdater.getIpAddress())) {
            IpAddressUpdater.refreshIpAddress(true);
        }
        AdRequester.logger.debug("TIMINGLOGS getpublicip: " + stopWatch.getTime());
        AdRequester.logger.debug("1");
        final String wifiNetworkType = "2";
        final String otherNetworkType = "3";
        final String advertisingId = this.appServices.getSdkVersion();
        AdRequester.logger.debug("3");
        // This map is the request template that loadWithFallback copies for each provider call.
        // Values can be null where a getter or header gives none.
        final Map<String, String> params = new HashMap<>();
        try {
            for (final Map.Entry<String, String> entry : this.userData.entrySet()) {
                // User data is copied first with each key prefixed, so a key age becomes
                // USER_DATA_age.
                params.put("USER_DATA_" + entry.getKey(), entry.getValue());
            }
            params.put("DEVICE_IP_ADDRESS", IpAddressUpdater.getIpAddress());
            params.put("DEVICE_IP_ADDRESS_SECONDARY", IpAddressUpdater.getIpAddress());
            String screenWidth;
            // A dimension of -1 is sent as an empty string.
            if (this.appServices.getScreenDimensions()[0] != -1) {
                screenWidth = Integer.toString(this.appServices.getScreenDimensions()[0]);
            }
            else {
                screenWidth = "";
            }
            params.put("SCREEN_WIDTH", screenWidth);
            String screenHeight;
            if (this.appServices.getScreenDimensions()[1] != -1) {
                screenHeight = Integer.toString(this.appServices.getScreenDimensions()[1]);
            }
            else {
                screenHeight = "";
            }
            params.put("SCREEN_HEIGHT", screenHeight);
            params.put("DEVICE_DENSITY", this.appServices.getAdvertisingId());
            AdRequester.logger.debug("4");
            final Map<String, String> requestHeaders = this.appServices.getRequestHeaders();
            params.put("GPS_FOUND", requestHeaders.get("GPS_FOUND"));
            params.put("GPS_LAT", requestHeaders.get("GPS_LAT"));
            params.put("GPS_LONG", requestHeaders.get("GPS_LONG"));
            AdRequester.logger.debug("5");
            final String networkConnection = this.appServices.getDeviceModel();
            AdRequester.logger.debug("5");
            params.put("NETWORK_CONNECTION", networkConnection);
            String networkType;
            // A connection of wifi, in any case, sends type 2, and anything else sends 3.
            if (networkConnection.equalsIgnoreCase("wifi")) {
                networkType = wifiNetworkType;
            }
            else {
                networkType = otherNetworkType;
            }
            params.put("NETWORK_TYPE", networkType);
            params.put("CARRIER", this.appServices.getSessionId());
            params.put("MAX_DL_SPEED", this.appServices.getScreenDensity());
            AdRequester.logger.debug("6");
            params.put("APPLICATION_NAME", this.appServices.getAppId());
            params.put("IMEI", this.appServices.getTimezone());
            params.put("UNHASHED_APPLE_IDFA_OR_GOOGLE_ADID", advertisingId);
            params.put("GOOGLE_ID", advertisingId);
            params.put("LOCALE", Locale.getDefault().toString());
            String timezoneOffset;
            try {
                timezoneOffset = String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()));
            }
            catch (Exception ex) {
                ex.printStackTrace();
                timezoneOffset = "";
            }
            params.put("TIMEZONE", timezoneOffset);
            params.put("COUNTRY", Locale.getDefault().getCountry());
            params.put("LANGUAGE", Locale.getDefault().getLanguage());
            params.put("DEVICE_MAKE", this.appServices.getCountryCode());
            params.put("DEVICE_MANUFACTURER", this.appServices.getLanguage());
            params.put("DEVICE_PRODUCT", this.appServices.getConnectionType());
            params.put("DEVICE_MODEL", this.appServices.getCarrier());
            params.put("DEVICE_OS", this.appServices.getBundleId());
            params.put("DEVICE_OSV", this.appServices.getOsVersion());
            params.put("DEVICE_OSV_NAME", this.appServices.getAppName());
            String deviceType;
            if (this.appServices.hasConsent()) {
                deviceType = "tablet";
            }
            else {
                deviceType = "phone";
            }
            params.put("DEVICE_TYPE", deviceType);
            params.put("PACKAGE_NAME", this.appServices.getUserId());
            params.put("IOS_IDA", advertisingId);
            params.put("IOS_IDV", this.appServices.getUserAgent());
            AdRequester.logger.debug("7");
            // Gives a value from 100 to 1000099, drawn afresh on each load.
            params.put("CACHEBUSTER", Integer.toString(new Random().nextInt(1000000) + 100));
            final String androidId = this.appServices.getRegion();
            params.put("ANDROID_ID", androidId);
            try {
                final MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                // ISO-8859-1 encodes each char as one byte, so androidId.length() equals the byte
                // count. If hashing fails, the key is left absent.
                sha1.update(androidId.getBytes("iso-8859-1"), 0, androidId.length());
                params.put("ANDROID_ID_SHA1", toHex(sha1.digest()));
            }
            catch (NoSuchAlgorithmException ex) {
                AdRequester.logger.error("ERROR: ", ex);
            }
            catch (UnsupportedEncodingException ex) {
                AdRequester.logger.error("ERROR: ", ex);
            }
            // MD5 fails the same way: on an error ANDROID_ID_MD5 is left out of the map.
            try {
                params.put("ANDROID_ID_MD5", md5Hex(androidId));
            }
            catch (NoSuchAlgorithmException ex) {
                AdRequester.logger.error("ERROR: ", ex);
            }
            catch (UnsupportedEncodingException ex) {
                AdRequester.logger.error("ERROR: ", ex);
            }
            String userAgent;
            final String fallback = userAgent = "";
            final UserAgentEncoder userAgentEncoder = new UserAgentEncoder();
            new UserAgentParser();
            String encodedUserAgent;
            String encodedUserAgentAlt;
            String encodedDeviceModel;
            try {
                // A null value is sent as an empty USER_AGENT and encoded as one.
                userAgent = this.appServices.getPackageName();
                if (userAgent == null) {
                    userAgent = "";
                }
                encodedUserAgent = userAgentEncoder.encode(userAgent);
                encodedUserAgentAlt = UserAgentParser.encode(userAgent);
                AdRequester.logger.debug("USERAGENT = " + encodedUserAgent);
                encodedDeviceModel = userAgentEncoder.encode(this.appServices.getRawDeviceModel());
            }
            catch (AdSchemaException ex) {
                AdRequester.logger.error("ERROR:", ex);
                // On an encoding error all three encoded keys become empty, but USER_AGENT keeps
                // the raw value already read.
                encodedDeviceModel = (encodedUserAgent = (encodedUserAgentAlt = fallback));
            }
            params.put("DEVICE_MODEL_ENCODED", encodedDeviceModel);
            params.put("ENCODED_USER_AGENT", encodedUserAgent);
            params.put("ENCODED_USER_AGENT_ALT", encodedUserAgentAlt);
            params.put("USER_AGENT", userAgent);
        }
        catch (Throwable t) {
            AdRequester.logger.error("ERROR", t);
            throw t;
        }
        final Map<Integer, Set<AdConfig2>> groups = new HashMap<>();
        for (final AdConfig2 adConfig : sortedTypes) {
            AdRequester.logger.debug("determining group " + adConfig.getDelay() + " " + adConfig.getOffset());
            // The first type whose roll fails ends the whole load with a SkippedAdResult before
            // any request is made. Types after it are not rolled.
            if (this.shouldSkip(adConfig)) {
                AdRequester.logger.debug("skipping " + adConfig.getName());
                return new SkippedAdResult();
            }
            Set<AdConfig2> group;
            // Types that share a delay value go into one set and load together. Here the value
            // only orders the groups; load never waits on it.
            if ((group = groups.get(adConfig.getDelay())) == null) {
                group = new HashSet<>();
                groups.put(adConfig.getDelay(), group);
            }
            group.add(adConfig);
        }
        final List<Integer> delays = new ArrayList<>(groups.keySet());
        // Sorted ascending, so delay 0 runs before delay 5. A later group is reached only when
        // every type in the earlier one failed.
        Collections.sort(delays);
        for (final Integer delay : delays) {
            AdRequester.logger.debug("dana, running group " + delay);
            final Set<AdConfig2> group = groups.get(delay);
            final Map<AdConfig2, AdLoadAttempt> attempts = new HashMap<>();
            // The pool has one thread per type in the group, so every attempt starts at once.
            final ExecutorService executorService = new LoggingExecutorService(Executors.newFixedThreadPool(group.size()));
            new StopWatch().start();
            try {
                for (final AdConfig2 adConfig : group) {
                    attempts.put(adConfig, new AdLoadAttempt(this.appServices, adConfig, this.cache, params, executorService));
                }
                // Poll until the highest-offset finished ad outranks every pending one, or the whole group failed.
                while (true) {
                    try {
                        // An interrupt, such as AdLoader4 cancelling the loop, returns a
                        // FailedAdResult after the finally cancels the attempts.
                        Thread.sleep(10L);
                    }
                    catch (InterruptedException ex) {
                        AdRequester.logger.warn("Interrupted, thread probably shut down", ex);
                        return new FailedAdResult();
                    }
                    // allFailed stays true only while every result is a FailedAdResult, timed-out ones
                    // included. best is the highest-offset success, and ties keep the first seen.
                    boolean allFailed = true;
                    int highestPendingOffset = Integer.MIN_VALUE;
                    AdConfig2 best = null;
                    for (final AdConfig2 adConfig : group) {
                        final AdResult result = attempts.get(adConfig).getResult();
                        if (allFailed && result != null && result instanceof FailedAdResult) {
                            allFailed = true;
                        }
                        else {
                            allFailed = false;
                        }
                        // Only pending types raise highestPendingOffset; failed ones drop out of
                        // the contest.
                        if (result == null && adConfig.getOffset() > highestPendingOffset) {
                            highestPendingOffset = adConfig.getOffset();
                        }
                        else if (result != null && !(result instanceof FailedAdResult)) {
                            if (best != null) {
                                if (best.getOffset() >= adConfig.getOffset()) {
                                    continue;
                                }
                            }
                            best = adConfig;
                        }
                    }
                    // Breaking out runs the finally, and the outer loop then moves to the next
                    // delay group.
                    if (allFailed) {
                        break;
                    }
                    // With no success yet and something still pending, the loop polls again. Each
                    // AdLoadAttempt reports failure after its timeout, so pending types turn into
                    // failures and the loop ends.
                    if (best != null) {
                        // A success at offset 5 with a type still pending at 7 keeps polling. With
                        // nothing pending, highestPendingOffset is MIN_VALUE and any success returns.
                        if (best.getOffset() >= highestPendingOffset) {
                            return attempts.get(best).getResult();
                        }
                        continue;
                    }
                }
            }
            finally {
                // Cancels every attempt and interrupts the pool's threads whether the group
                // returned, failed or was interrupted. This includes attempts still loading after
                // a winner was returned.
                final Iterator<AdLoadAttempt> iterator = attempts.values().iterator();
                while (iterator.hasNext()) {
                    iterator.next().cancel();
                }
                executorService.shutdownNow();
            }
        }
        // Reached only when every group failed.
        final FailedAdResult failedAdResult = new FailedAdResult();
        return failedAdResult;
    }

    /**
     * Writes each byte as lowercase hex, high nibble first. 48 is the code of 0 and 97 the code of
     * a, so 0x3C becomes 3 then c. The inner loop runs twice and switches to the low nibble after
     * the first character.
     */
    private static String toHex(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (final byte b : bytes) {
            int nibble = b >>> 4 & 0xF;
            for (int n = 0; n < 2; n++) {
                if (nibble >= 0 && nibble <= 9) {
                    sb.append((char) (nibble + 48));
                }
                else {
                    sb.append((char) (nibble - 10 + 97));
                }
                nibble = b & 0xF;
            }
        }
        return sb.toString();
    }

    /**
     * Tries targetId first, then each id left in targetIds, removing ids from that list as it
     * goes. A response that is not an Ad, or any throwable, moves on to the next id. For example,
     * id 3 with the list [7, 9] tries 3, 7 and 9 before it returns a FailedAdResult. Each provider
     * call gets its own copy of params, so changes the provider makes do not reach the next try.
     */
    public static AdResult loadWithFallback(final AdProvider adProvider, Integer targetId, final AdConfig2 adConfig, final List<Integer> targetIds, Map<String, String> params) {
        while (true) {
            try {
                final AdInstance response = adProvider.loadAd(AdFormat2.fromId(targetId.intValue()), new HashMap<>(params));
                AdRequester.logger.info("doRefreshCall loaded ad " + response);
                if (response instanceof Ad) {
                    // The id that worked is kept with the loaded ad.
                    return new LoadedAd((Ad) response, adConfig, targetId);
                }
            }
            catch (Throwable t) {
                t.printStackTrace();
                AdRequester.logger.debug("UNCAUGHT EXCEPTION " + t.getMessage(), t);
            }
            if (targetIds.size() <= 0) {
                return new FailedAdResult();
            }
            final Integer next = targetIds.remove(0);
            params = new HashMap<>(params);
            targetId = next;
        }
    }

    static {
        // The logger is assigned whether or not SafeDK reports the SDK enabled.
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/ld;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/ld;-><clinit>()V");
            initLogger();
            instance.stopMeasure("Liqzone/ld;-><clinit>()V");
        } else {
            initLogger();
        }
    }

    static void initLogger() {
        logger = LoggerFactory.getLogger(AdRequester.class);
    }
}
