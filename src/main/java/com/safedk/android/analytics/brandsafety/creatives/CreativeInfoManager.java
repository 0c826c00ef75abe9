/*
 * Tracks ad creatives from the moment an ad network's response is fetched until each one is
 * matched to a web view or announced as ready. Network traffic reaches it through the stream
 * wrappers and URL checks. Each call looks up a discovery object by SDK package name in a fixed
 * table built at class load. Fetched creatives are indexed in three concurrent maps: by ad id, by
 * content hash and by web view id. The fetch, web view load and read URL handlers all run as tasks
 * on one single-thread executor, so they apply their updates strictly in submission order. Results
 * leave through takeByWebView or the creative listener.
 */
package com.safedk.android.analytics.brandsafety.creatives;

import com.safedk.android.SafeDK2;
import com.safedk.android.analytics.reporters.ExceptionReporter;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.creatives.discoveries.AppLovinDiscovery;
import com.safedk.android.analytics.brandsafety.creatives.discoveries.ChartboostDiscovery;
import com.safedk.android.analytics.brandsafety.creatives.discoveries.FacebookAdsDiscovery;
import com.safedk.android.analytics.brandsafety.creatives.discoveries.MoPubDiscovery;
import com.safedk.android.analytics.brandsafety.creatives.discoveries.VungleDiscovery;
import com.safedk.android.analytics.brandsafety.creatives.infos.Creative;
import com.safedk.android.analytics.brandsafety.CreativeListener;
import com.safedk.android.internal.CreativeInputStream;
import com.safedk.android.internal.CreativeOutputStream;
import com.safedk.android.utils.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CreativeInfoManager {
    private static final String TAG = "CreativeInfoManager";

    private final static List<String> pendingUrls = new ArrayList<String>();
    /**
     * Lookups need the exact package name the caller passes. With natural ordering, a TreeMap get
     * on a null name throws NullPointerException, and the public entry points that call get
     * directly do not catch it.
     */
    private static TreeMap<String, CreativeDiscovery> adNetworkDiscoveries = new TreeMap<String, CreativeDiscovery>();

    /**
     * Holds each accepted creative until one of three things happens: its read URL is seen, its
     * web view is taken, or a later fetch reuses the ad id.
     */
    private static ConcurrentHashMap<String, Creative> creativesByAdId = new ConcurrentHashMap<String, Creative>();
    /**
     * Only non-interstitial creatives with a nonzero hash are stored here. Each entry is consumed
     * by the first web view load whose content hashes to the same value.
     */
    private static ConcurrentHashMap<Integer, Creative> creativesByContentHash = new ConcurrentHashMap<Integer, Creative>();
    /**
     * Keyed by the normalized web view id. Entries leave only through takeByWebView or
     * removeByAdId.
     */
    private static ConcurrentHashMap<String, Creative> creativesByWebView = new ConcurrentHashMap<String, Creative>();

    /**
     * One worker thread runs every fetch, web view and read URL task in the order submitted. So a
     * web view load queued after its ad fetch finds the creative already indexed.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    static {
        // Runs before any static method, so the first call already sees all registered networks.
        init();
    }

    /**
     * Returns either the original stream or a CreativeInputStream wrapper. When the network is
     * unknown or the URL is not followed as input, the URL is still offered as a read URL instead.
     */
    public static InputStream wrapInputStream(String sdkPackageName, String url, InputStream in, Map<String, List<String>> responseHeaders) {
        CreativeDiscovery discovery = adNetworkDiscoveries.get(sdkPackageName);

        if (discovery != null && discovery.shouldFollowInput(url)){
            Logger.d(TAG, "following input stream for url " + url);
            in = new CreativeInputStream(sdkPackageName, url, in, responseHeaders);
        } else {
            checkDiscoveredUrl(discovery, sdkPackageName, url);
        }
        return in;
    }

    /**
     * Unlike wrapInputStream, no read URL check happens here; onOutputWriteCompleted does that
     * step.
     */
    public static OutputStream wrapOutputStream(String sdkPackageName, String url, OutputStream out) {
        CreativeDiscovery discovery = adNetworkDiscoveries.get(sdkPackageName);
        if (discovery != null && discovery.shouldFollowOutput(url)){
            Logger.d(TAG, "following output stream for url " + url);
            out = new CreativeOutputStream(sdkPackageName, out);
        }
        return out;
    }

    public static void onResourceLoaded(String sdkPackageName, String url) {
        checkUrl(sdkPackageName, url);

    }

    /**
     * Only the decision is synchronous; ad id extraction and map updates happen later on the
     * executor.
     */
    public static void checkUrl(String sdkPackageName, String url) {
        CreativeDiscovery discovery = adNetworkDiscoveries.get(sdkPackageName);
        checkDiscoveredUrl(discovery, sdkPackageName, url);
    }

    private static void checkDiscoveredUrl(CreativeDiscovery discovery, String sdkPackageName, String url) {
        // A null discovery means the package is not one of the networks registered in init.
        if (discovery != null && discovery.shouldReadUrl(url)) {
            Logger.d(TAG, "following readUrl: " + url);
            processReadUrl(sdkPackageName, url);
        }
    }

    /**
     * Returns at once; parsing and indexing run on the executor.
     */
    public static void onAdFetched(final String sdkPackageName, final String url, final String adInfo, final Map<String, List<String>> responseHeaders) {
        Logger.d(TAG, "onAdFetched");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CreativeDiscovery discovery = adNetworkDiscoveries.get(sdkPackageName);
                    if (discovery != null) {
                        List<Creative> creatives = discovery.fetchCreatives(url, adInfo, responseHeaders);
                        if (creatives != null) {
                            for (Creative creative : creatives) {
                                {
                                    // remove / cleanup if there is already existing creative with this ad id
                                    try {
                                        // Clears any older creative with the same ad id from all
                                        // three maps. Without this, a refetched ad could leave a
                                        // stale hash or web view link pointing at the old object.
                                        // The local catch keeps a failure here from skipping the
                                        // new creative.
                                        removeByAdId(creative.getAdId());
                                    } catch (Throwable th) {
                                        // Do nothing
                                    }
                                }
                                // An ignored creative still clears the previous entry above, but
                                // it is not stored itself.
                                if (!creative.isIgnored()) {
                                    creativesByAdId.put(creative.getAdId(), creative);
                                    // Interstitials are matched by read URL, not by web view
                                    // content, so they never enter the hash map. A hash of 0
                                    // counts as no hash.
                                    if (creative.getAdType() != BrandSafetyUtils.AdType.INTERSTITIAL){
                                        if (creative.getContentHash() != 0) {
                                            creativesByContentHash.put(creative.getContentHash(), creative);
                                        }
                                    }
                                    // Sends the whole adInfo text, not just this creative; the
                                    // reporter then samples it further.
                                    if (creative.shouldReport()) {
                                        CreativeJsonReporter.report(adInfo, sdkPackageName);
                                    }
                                }
                            }
                        }
                    } else {
                        Logger.d(TAG, "no discovery object found for SDK " + sdkPackageName);
                    }
                } catch (Throwable th) {
                    // Any failure, including one from the discovery, is reported and logged. It
                    // ends only this task, and the executor thread goes on to later tasks.
                    try {
                        new ExceptionReporter().reportException(th);
                        Logger.e(TAG, th.getMessage());
                    } catch (Throwable e) {
                    }
                }
            }
        });
    }


    /**
     * A completed output write is handled the same way as a read URL.
     */
    public static void onOutputWriteCompleted(String sdkPackageName, String url) {
        Logger.d(TAG, "onOutputStreamWriteCompleted");
        processReadUrl(sdkPackageName, url);
    }

    /** onDataLoadedToWebView, under the name chartboost's web view calls it by. */
    public static void a(String str, String webViewId, String sdkPackageName) {
        onDataLoadedToWebView(str, webViewId, sdkPackageName);
    }

    /**
     * Links a creative to the web view that loaded matching content. For example, if a fetched
     * creative had hash 42 and the discovery hashes str to 42, that entry is removed from the hash
     * map, stamped with the normalized web view id, and stored under that id.
     */
    public static void onDataLoadedToWebView(final String str, final String webViewId, final String sdkPackageName) {
        Logger.d(TAG, "onDataLoadedToWebView");

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CreativeDiscovery discovery = adNetworkDiscoveries.get(sdkPackageName);
                    if (discovery != null) {
                        int hashcode = discovery.getContentHash(str);
                        Logger.d(TAG, String.format("hashcode: %s .contentHashCodeToCreatives size: %s", hashcode, creativesByContentHash.size()));
                        // Zero is only logged. Since onAdFetched never stores a zero hash, the
                        // lookup below then finds nothing.
                        if (hashcode == 0) {
                            Logger.d(TAG, "hashcode 0, with value: " + str);
                        }
                        // Uses remove rather than get, so one fetched creative is linked to at
                        // most one web view.
                        Creative data = creativesByContentHash.remove(hashcode);
                        if (data != null && !data.getAdType().equals(BrandSafetyUtils.AdType.INTERSTITIAL)) {
                            String normalizedWebViewId = BrandSafetyUtils.normalizeWebViewId(webViewId);
                            Logger.d(TAG, "Linking " + hashcode + " to web view " + normalizedWebViewId);
                            data.setWebViewId(normalizedWebViewId);
                            creativesByWebView.put(normalizedWebViewId, data);
                        }
                    }
                } catch (Throwable th) {
                    new ExceptionReporter().reportException(th);
                    Logger.e(TAG, th.getMessage());
                }
            }
        });
    }
    /**
     * Expects the normalized web view id, as stored by onDataLoadedToWebView, and returns null
     * when no creative is linked. It also drops the ad id entry, so a later read URL for the same
     * ad finds nothing; the hash entry was already removed during linking. It runs on the caller's
     * thread and relies on the concurrent maps, not the executor.
     */
    public static Creative takeByWebView(String webView) {
        Creative creative = creativesByWebView.remove(webView);
        if (creative != null) {
            creativesByAdId.remove(creative.getAdId());
        }
        return creative;
    }

    /**
     * The creative is removed from the ad id map whatever its type, but only interstitials are
     * announced. A non-interstitial keeps any web view link and stays reachable through
     * takeByWebView.
     */
    private static void processReadUrl(final String sdkPackageName, final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CreativeDiscovery discovery = adNetworkDiscoveries.get(sdkPackageName);
                    if (discovery != null) {
                        String adId = discovery.extractAdId(url);
                        // A null id means the discovery found no ad id in this URL, and nothing
                        // changes.
                        if (adId != null) {
                            Logger.d(TAG, "adId = " + adId);
                            Creative data = creativesByAdId.remove(adId);
                            if (data != null) {
                                Logger.d(TAG, "clickUrl = " + data.getClickUrl());
                                if (data.getAdType() == BrandSafetyUtils.AdType.INTERSTITIAL) {
                                    notifyCreativeReady(data);
                                    creativesByContentHash.remove(data.getContentHash());
                                }
                            } else {
                                Logger.d(TAG, "no pre-fetched data for adId");
                            }
                        }
                    } else {
                        Logger.d(TAG, "no discovery object for SDK " + sdkPackageName);
                    }
                } catch (Throwable th) {
                    new ExceptionReporter().reportException(th);
                    Logger.e(TAG, th.getMessage());
                }
            }
        });
    }

    /**
     * With no listener registered, the creative is dropped; it has already left the ad id map by
     * this point.
     */
    private static void notifyCreativeReady(Creative creative) {
        SafeDK2 instance = SafeDK2.getInstance();
        CreativeListener listener = instance.getCreativeListener();
        if (listener != null) {
            listener.onCreativeReady(creative);
        }
    }

    /**
     * Undoes everything onAdFetched and onDataLoadedToWebView stored for one ad id.
     * ConcurrentHashMap rejects a null key, so a null adId throws here, and the surrounding catch
     * in onAdFetched swallows it.
     */
    private static void removeByAdId(String adId) {
        Creative c = creativesByAdId.remove(adId);
        if (c != null) {
            if (c.getContentHash() != 0) {
                creativesByContentHash.remove(c.getContentHash());
            }
            if (c.getWebViewId() != null) {
                creativesByWebView.remove(c.getWebViewId());
            }
        }
    }

    /**
     * These package names are the keys the entry points must pass. Supporting another network
     * takes a CreativeDiscovery implementation and a put here.
     */
    private static void init() {
        // AppLovin
        CreativeDiscovery appLovinDiscovery = new AppLovinDiscovery();
        adNetworkDiscoveries.put("com.applovin", appLovinDiscovery);

        // Chartboost
        CreativeDiscovery chartboostDiscovery = new ChartboostDiscovery();
        adNetworkDiscoveries.put("com.chartboost", chartboostDiscovery);

        // Facebook
        CreativeDiscovery facebookAdsDiscovery = new FacebookAdsDiscovery();
        adNetworkDiscoveries.put("com.facebook.ads", facebookAdsDiscovery);

        // Mopub
        CreativeDiscovery mopubDiscovery = new MoPubDiscovery();
        adNetworkDiscoveries.put("com.mopub", mopubDiscovery);

        // Vungle
        CreativeDiscovery vungleDiscovery = new VungleDiscovery();
        adNetworkDiscoveries.put("com.vungle", vungleDiscovery);
    }
}
