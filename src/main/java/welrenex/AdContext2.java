/*
 * Everything the loading and rendering code asks of its host. This covers identifiers, device,
 * network, app and session details, consent, and the creation of rendering engines for each ad
 * format. It also covers fetching an ad with a callback, task creation, file and cache paths,
 * request headers, loaders, an executor, load listeners and running work across threads.
 * RenderEngineFactory reaches engines only through the create methods here, passing this same
 * context as their first argument. AdLoadManager hands the context to each loader it builds.
 */
package welrenex;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public interface AdContext2 {

    // Identifiers
    String getAppId();
    String getAdvertisingId();
    String getDeviceId();

    // Device info
    String getDeviceModel();
    String getOsVersion();
    String getUserAgent();
    int[] getScreenDimensions();
    String getScreenDensity();

    // Network & location
    String getCountryCode();
    String getRegion();
    String getLanguage();
    String getTimezone();

    // App info
    String getPackageName();
    String getAppName();
    String getBundleId();
    String getStoreUrl();
    String getSdkVersion();

    // Session
    String getSessionId();
    boolean isTestMode();
    boolean isDebug();
    List<String> getTestDeviceIds();

    // Network
    String getConnectionType();
    String getCarrier();
    boolean hasConsent();
    String getUserId();
    String getRawDeviceModel();

    // ========== Engine creation ==========
    AdContent createInterstitialEngine(AdContext2 context, Map<String, String> params, AdViewListener listener);
    /**
     * Used for render type 5; this method and the video, banner and splash creators declare
     * HighlanderException, while the interstitial and native creators do not.
     */
    AdContent createRewardedEngine(AdContext2 context, Map<String, String> params, AdViewListener listener) throws HighlanderException;
    /**
     * Used for render type 3.
     */
    AdContent createVideoEngine(AdContext2 context, Map<String, String> params, AdViewListener listener) throws HighlanderException;
    AdContent createNativeEngine(AdContext2 context, Map<String, String> params, AdViewListener listener);
    /**
     * Used for render type 1.
     */
    AdContent createBannerEngine(AdContext2 context, Map<String, String> params, AdViewListener listener) throws HighlanderException;
    AdContent createSplashEngine(AdContext2 context, Map<String, String> params, AdViewListener listener) throws HighlanderException;

    void fetchAd(AdContext2 context, Map<String, String> params, AdViewListener listener, Callback<Void, AdResult> callback) throws HighlanderException;
    ProviderSource createTask(int priority, ResultSupplier2 deviceInfo, ExecutorService executor);

    // ========== File resolution ==========
    File resolveFile(String path);

    // ========== HTTP ==========
    HashMap<String, String> getRequestHeaders();

    // ========== Loaders ==========
    AsyncLoader getLoader();
    AdAsset loadAsset(File cacheDir);

    // ========== Executor & Listeners ==========
    TaskExecutor getExecutor();
    void addListener(LoadCallback listener);
    void removeListener(LoadCallback listener);

    // ========== File paths ==========
    File getFilesDir();
    File getCacheDir();

    // ========== Cross-thread ==========
    void runOn(Runnable runnable, TaskExecutor executor);
}
