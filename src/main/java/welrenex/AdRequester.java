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

/**
 * Builds the request parameter map, rolls selection per ad type, then loads types in groups by
 * delay and returns the first winning result.
 */
public class AdRequester {
    private static org.slf4j.Logger logger = null;
    private final AdContext2 appServices;
    private final Cache2<AdConfig2, AdProviderFactory> cache;
    private final Map<String, String> userData;
    private final Random random;
    final PostitialConfig config;
    private final AdSettings adSettings;

    /**
     * Lowercase hex MD5 of the UTF-8 bytes. OR-ing 0x100 forces three hex digits so substring(1,
     * 3) keeps a leading zero: byte 0x0A gives "10a", then "0a".
     */
    private static String md5Hex(final String s) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        final MessageDigest instance = MessageDigest.getInstance("MD5");
        final byte[] digest = instance.digest(s.getBytes("UTF-8"));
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
        // In PRIMARY state the retry limit is read as the percentage chance; otherwise max
        // requests is.
        final int n = (this.adSettings.getState(adConfig) == PostitialState.PRIMARY) ? adConfig.getRetryLimit() : adConfig.getMaxRequests();
        boolean selected;
        if (n == 0) {
            selected = false;
        }
        else if (n == 100) {
            selected = true;
        }
        else {
            // Rolls range from 1 to 99, so 0 never selects and any chance of 99 or more always
            // does. For example, chance 30 selects rolls 1 to 30.
            final int n2 = this.random.nextInt(99) + 1;
            AdRequester.logger.debug("random " + n2);
            AdRequester.logger.debug("chance " + n);
            selected = n2 <= n;
        }
        if (!selected) {
            this.adSettings.recordSkip(adConfig);
        }
        return !selected;
    }

    public AdResult load() throws AdLoadException {
        final List<AdConfig2> sortedTypes = this.config.getSortedTypes();
        // An empty type list throws; attemptLoad turns this into a FailedAdResult.
        if (sortedTypes.size() == 0) {
            throw new AdLoadException("priority size 0");
        }
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // The cached public IP is refreshed only when the current one fails validation.
        if (!PublicIpResolver.isValidIp(IpAddressUpdater.getIpAddress())) {
            IpAddressUpdater.refreshIpAddress(true);
        }
        AdRequester.logger.debug("TIMINGLOGS getpublicip: " + stopWatch.getTime());
        AdRequester.logger.debug("1");
        final String s = "2";
        final String s2 = "3";
        final String sdkVersion = this.appServices.getSdkVersion();
        AdRequester.logger.debug("3");
        final Map<String, String> hashMap = new HashMap<>();
        try {
            // The USER_DATA_ prefix keeps user keys apart from the fixed keys below. For example,
            // "AGE" is stored as "USER_DATA_AGE".
            for (final Map.Entry<String, String> entry : this.userData.entrySet()) {
                hashMap.put("USER_DATA_" + entry.getKey(), entry.getValue());
            }
            hashMap.put("DEVICE_IP_ADDRESS", IpAddressUpdater.getIpAddress());
            hashMap.put("DEVICE_IP_ADDRESS_SECONDARY", IpAddressUpdater.getIpAddress());
            String s3;
            // A dimension of -1 means unknown and is sent as an empty string.
            if (this.appServices.getScreenDimensions()[0] != -1) {
                s3 = Integer.toString(this.appServices.getScreenDimensions()[0]);
            }
            else {
                s3 = "";
            }
            hashMap.put("SCREEN_WIDTH", s3);
            String s4;
            if (this.appServices.getScreenDimensions()[1] != -1) {
                s4 = Integer.toString(this.appServices.getScreenDimensions()[1]);
            }
            else {
                s4 = "";
            }
            hashMap.put("SCREEN_HEIGHT", s4);
            hashMap.put("DEVICE_DENSITY", this.appServices.getAdvertisingId());
            AdRequester.logger.debug("4");
            final Map<String, String> requestHeaders = this.appServices.getRequestHeaders();
            hashMap.put("GPS_FOUND", requestHeaders.get("GPS_FOUND"));
            hashMap.put("GPS_LAT", requestHeaders.get("GPS_LAT"));
            hashMap.put("GPS_LONG", requestHeaders.get("GPS_LONG"));
            AdRequester.logger.debug("5");
            final String deviceModel = this.appServices.getDeviceModel();
            AdRequester.logger.debug("5");
            hashMap.put("NETWORK_CONNECTION", deviceModel);
            String s5;
            // "wifi" in any case maps the network type to "2"; anything else maps it to "3".
            if (deviceModel.equalsIgnoreCase("wifi")) {
                s5 = s;
            }
            else {
                s5 = s2;
            }
            hashMap.put("NETWORK_TYPE", s5);
            hashMap.put("CARRIER", this.appServices.getSessionId());
            hashMap.put("MAX_DL_SPEED", this.appServices.getScreenDensity());
            AdRequester.logger.debug("6");
            hashMap.put("APPLICATION_NAME", this.appServices.getAppId());
            hashMap.put("IMEI", this.appServices.getTimezone());
            hashMap.put("UNHASHED_APPLE_IDFA_OR_GOOGLE_ADID", sdkVersion);
            hashMap.put("GOOGLE_ID", sdkVersion);
            hashMap.put("LOCALE", Locale.getDefault().toString());
            String string;
            try {
                // Offset from UTC in milliseconds at the current instant, daylight saving
                // included. Any failure sends an empty string.
                string = String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()));
            }
            catch (Exception ex) {
                ex.printStackTrace();
                string = "";
            }
            hashMap.put("TIMEZONE", string);
            hashMap.put("COUNTRY", Locale.getDefault().getCountry());
            hashMap.put("LANGUAGE", Locale.getDefault().getLanguage());
            hashMap.put("DEVICE_MAKE", this.appServices.getCountryCode());
            hashMap.put("DEVICE_MANUFACTURER", this.appServices.getLanguage());
            hashMap.put("DEVICE_PRODUCT", this.appServices.getConnectionType());
            hashMap.put("DEVICE_MODEL", this.appServices.getCarrier());
            hashMap.put("DEVICE_OS", this.appServices.getBundleId());
            hashMap.put("DEVICE_OSV", this.appServices.getOsVersion());
            hashMap.put("DEVICE_OSV_NAME", this.appServices.getAppName());
            String string2;
            if (this.appServices.hasConsent()) {
                string2 = "tablet";
            }
            else {
                string2 = "phone";
            }
            hashMap.put("DEVICE_TYPE", string2);
            hashMap.put("PACKAGE_NAME", this.appServices.getUserId());
            hashMap.put("IOS_IDA", sdkVersion);
            hashMap.put("IOS_IDV", this.appServices.getUserAgent());
            AdRequester.logger.debug("7");
            // The value lies between 100 and 1000099 and comes from a fresh Random, not the seeded
            // field.
            hashMap.put("CACHEBUSTER", Integer.toString(new Random().nextInt(1000000) + 100));
            final String region = this.appServices.getRegion();
            hashMap.put("ANDROID_ID", region);
            try {
                final MessageDigest instance = MessageDigest.getInstance("SHA-1");
                // ISO-8859-1 encodes each char as one byte, so region.length() equals the byte
                // count. If hashing fails, the key is left absent.
                instance.update(region.getBytes("iso-8859-1"), 0, region.length());
                hashMap.put("ANDROID_ID_SHA1", toHex(instance.digest()));
            }
            catch (NoSuchAlgorithmException ex2) {
                AdRequester.logger.error("ERROR: ", ex2);
            }
            catch (UnsupportedEncodingException ex3) {
                AdRequester.logger.error("ERROR: ", ex3);
            }
            try {
                hashMap.put("ANDROID_ID_MD5", md5Hex(region));
            }
            catch (NoSuchAlgorithmException ex4) {
                AdRequester.logger.error("ERROR: ", ex4);
            }
            catch (UnsupportedEncodingException ex5) {
                AdRequester.logger.error("ERROR: ", ex5);
            }
            String userAgent;
            // All three encodings fall back to empty on AdSchemaException. USER_AGENT still keeps
            // whatever was read before the throw.
            final String s6 = userAgent = "";
            final UserAgentEncoder userAgentEncoder = new UserAgentEncoder();
            new UserAgentParser();
            String s7;
            String s8;
            String s9;
            try {
                userAgent = this.appServices.getPackageName();
                if (userAgent == null) {
                    userAgent = "";
                }
                s7 = userAgentEncoder.encode(userAgent);
                s8 = UserAgentParser.encode(userAgent);
                AdRequester.logger.debug("USERAGENT = " + s7);
                s9 = userAgentEncoder.encode(this.appServices.getRawDeviceModel());
            }
            catch (AdSchemaException ex6) {
                AdRequester.logger.error("ERROR:", ex6);
                s9 = (s7 = (s8 = s6));
            }
            hashMap.put("DEVICE_MODEL_ENCODED", s9);
            hashMap.put("ENCODED_USER_AGENT", s7);
            hashMap.put("ENCODED_USER_AGENT_ALT", s8);
            hashMap.put("USER_AGENT", userAgent);
        }
        catch (Throwable t) {
            // Logged, then rethrown unchanged.
            AdRequester.logger.error("ERROR", t);
            throw t;
        }
        // Types with equal delay share a group. One rejected roll aborts the whole request with
        // SkippedAdResult before any provider is contacted.
        final Map<Integer, Set<AdConfig2>> hashMap2 = new HashMap<>();
        for (final AdConfig2 newKey : sortedTypes) {
            AdRequester.logger.debug("determining group " + newKey.getDelay() + " " + newKey.getOffset());
            if (this.shouldSkip(newKey)) {
                AdRequester.logger.debug("skipping " + newKey.getName());
                return new SkippedAdResult();
            }
            Set<AdConfig2> o;
            if ((o = hashMap2.get(newKey.getDelay())) == null) {
                o = new HashSet<>();
                hashMap2.put(newKey.getDelay(), o);
            }
            o.add(newKey);
        }
        final List<Integer> list = new ArrayList<>(hashMap2.keySet());
        // Groups run in ascending delay order. A later group starts only after every type in the
        // previous group failed.
        Collections.sort(list);
        for (final Integer n : list) {
            AdRequester.logger.debug("dana, running group " + n);
            final Set<AdConfig2> set = hashMap2.get(n);
            final Map<AdConfig2, AdLoadAttempt> hashMap3 = new HashMap<>();
            // One thread per type, so every attempt in the group runs concurrently.
            final ExecutorService executorService = (ExecutorService) new LoggingExecutorService(Executors.newFixedThreadPool(set.size()));
            new StopWatch().start();
            try {
                for (final AdConfig2 newKey2 : set) {
                    hashMap3.put(newKey2, new AdLoadAttempt(this.appServices, newKey2, this.cache, hashMap, executorService));
                }
                // Poll until the highest-offset finished ad outranks every pending one, or the whole group failed.
                while (true) {
                    try {
                        Thread.sleep(10L);
                    }
                    catch (InterruptedException ex7) {
                        // Interruption returns failure without trying later groups; the finally
                        // block still cancels the attempts.
                        AdRequester.logger.warn("Interrupted, thread probably shut down", ex7);
                        return new FailedAdResult();
                    }
                    // b stays true only while every result is a FailedAdResult, timed-out ones
                    // included. n2 is the highest pending offset. obj is the highest-offset
                    // success, and ties keep the first seen.
                    boolean b = true;
                    int n2 = Integer.MIN_VALUE;
                    AdConfig2 obj = null;
                    for (final AdConfig2 adConfig2 : set) {
                        final AdResult result = hashMap3.get(adConfig2).getResult();
                        if (b && result != null && result instanceof FailedAdResult) {
                            b = true;
                        }
                        else {
                            b = false;
                        }
                        if (result == null && adConfig2.getOffset() > n2) {
                            n2 = adConfig2.getOffset();
                        }
                        else if (result != null && !(result instanceof FailedAdResult)) {
                            AdConfig2 adConfig3 = adConfig2;
                            if (obj != null) {
                                if (obj.getOffset() >= adConfig2.getOffset()) {
                                    continue;
                                }
                                adConfig3 = adConfig2;
                            }
                            obj = adConfig3;
                        }
                    }
                    if (b) {
                        break;
                    }
                    if (obj != null) {
                        // A success at offset 5 with a type still pending at 7 keeps polling. With
                        // nothing pending, n2 is MIN_VALUE and any success returns.
                        if (obj.getOffset() >= n2) {
                            return hashMap3.get(obj).getResult();
                        }
                        continue;
                    }
                }
            }
            finally {
                // Runs on every exit, whether by return, break or exception.
                final Iterator<AdLoadAttempt> iterator3 = hashMap3.values().iterator();
                while (iterator3.hasNext()) {
                    iterator3.next().cancel();
                }
                executorService.shutdownNow();
            }
        }
        // Reached only when every group ended with all types failed.
        final FailedAdResult failedAdResult = new FailedAdResult();
        return failedAdResult;
    }

    /**
     * Lowercase hex, high nibble first; 48 is '0' and 97 is 'a'. Byte 0xAF gives "af".
     */
    private static String toHex(final byte[] array) {
        final StringBuilder sb = new StringBuilder();
        for (final byte b : array) {
            int i = b >>> 4 & 0xF;
            for (int n = 0; n < 2; n++) {
                if (i >= 0 && i <= 9) {
                    sb.append((char) (i + 48));
                }
                else {
                    sb.append((char) (i - 10 + 97));
                }
                i = b & 0xF;
            }
        }
        return sb.toString();
    }

    /**
     * Tries targetId, then each id removed in order from the front of targetIds. A non-view
     * response and a throwable both move on to the next id. Each try gets its own copy of params.
     */
    public static AdResult loadWithFallback(final AdProvider adProvider, Integer targetId, final AdConfig2 adConfig, final List<Integer> targetIds, Map<String, String> params) {
        while (true) {
            try {
                final AdInstance response = adProvider.loadAd(AdFormat2.fromId(targetId.intValue()), new HashMap<>(params));
                AdRequester.logger.info("doRefreshCall loaded ad " + response);
                if (response instanceof Ad) {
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
