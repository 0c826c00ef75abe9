package com.safedk.android.analytics.brandsafety;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.safedk.android.SafeDK;
import com.safedk.android.SafeDK2;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils.AdType;
import com.safedk.android.analytics.brandsafety.creatives.infos.Creative;
import com.safedk.android.internal.ActivityLifecycleListener;
import com.safedk.android.internal.RemoteConfig;
import com.safedk.android.network.HttpRequest;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Brand safety of the ads on screen. It records each SDK's last touch and click-through, finds
 * the banners of the foreground activity (AdTracker reports them once they are gone, and keeps
 * their images), keeps the interstitial creatives that CreativeInfoManager announces, and offers
 * the kept images to the server, uploading those it asks for. It is ImageUploadManager's banner
 * and interstitial handler and CreativeInfoManager's creative listener.
 */
public class BrandSafetyTracker implements BannerHandler, CreativeListener {
    private static final String TAG = "BrandSafetyTracker";
    static final String IMAGES_PATH = "/api/v1/apps/images/";
    static final String UPLOAD_PATH = "/api/v1/apps/images/upload/";

    /** Each SDK's last touch (elapsed ms) and last click-through (the intent's URI). */
    final Map<String, Long> touches = new ConcurrentHashMap<String, Long>();
    final Map<String, String> clicks = new ConcurrentHashMap<String, String>();
    /** The interstitial creatives announced, by ad id. */
    final Map<String, Creative> creatives = new ConcurrentHashMap<String, Creative>();
    /** The SDK of each web view that finished an SDK's page, by the web view's address. */
    private final Map<String, String> webViewSdks = new ConcurrentHashMap<String, String>();
    final BannerTracker bannerTracker;
    private final int scanInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService offers = Executors.newSingleThreadExecutor();

    /** The banner finder looks at the foreground activity once every scan interval. */
    public BrandSafetyTracker() {
        RemoteConfig config = SafeDK.getInstance().getRemoteConfig();
        scanInterval = config.getBannerFinderScanInterval();
        bannerTracker = new BannerTracker(config.getMaxImagesToStore(), scanInterval, creatives);
        handler.postDelayed(this::findBanners, scanInterval);
    }

    public void onWebViewTouched(WebView webView, String sdk, long timestamp, String activityName) {
        Logger.d(TAG, sdk + " web view touched in " + activityName);
        touches.put(sdk, timestamp);
        bannerTracker.onBannerTouched(webView, timestamp);
    }

    /** A touch in the foreground activity counts for the SDK whose activity it is. */
    public void onActivityTouched(long timestamp) {
        Activity activity = ActivityLifecycleListener.getInstance().getForegroundActivity();
        String sdk = activity == null ? "unknown" : BrandSafetyUtils.getSdkPackageByClass(activity.getClass().getName());
        if (!sdk.equals("unknown")) {
            touches.put(sdk, timestamp);
        }
    }

    void onAdClicked(String sdk, Intent intent) {
        clicks.put(sdk, intent.toUri(0));
    }

    public void onWebViewPageFinished(WebView webView, String sdk) {
        webViewSdks.put(BrandSafetyUtils.extractAddress(webView.toString()), sdk);
    }

    private void findBanners() {
        try {
            Activity activity = ActivityLifecycleListener.getInstance().getForegroundActivity();
            if (activity != null) {
                scanForBanners(activity);
            }
            if (!getBannerHashes().isEmpty()) {
                offers.execute(this::offerImagesQuietly);
            }
        } catch (Throwable t) {
            Logger.e(TAG, "Failed to look for banners", t);
        }
        handler.postDelayed(this::findBanners, scanInterval);
    }

    /**
     * Tracks the banner-shaped web views of known SDKs in the activity, keeping the image of each
     * new one; the activity's banners that are no longer there are reported.
     */
    public void scanForBanners(Activity activity) {
        String activityAddress = BrandSafetyUtils.toActivityAddress(activity.toString(), true);
        List<Pair<String, AdType>> seen = new ArrayList<Pair<String, AdType>>();
        findBanners(activity.getWindow().getDecorView(), activityAddress, seen);
        bannerTracker.reportUnseenBanners(seen, activityAddress);
    }

    private void findBanners(View view, String activityAddress, List<Pair<String, AdType>> seen) {
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findBanners(((ViewGroup) view).getChildAt(i), activityAddress, seen);
            }
            return;
        }
        String address = BrandSafetyUtils.extractAddress(view.toString());
        String sdk = BrandSafetyUtils.getSdkPackageByClass(view.getClass().getName());
        sdk = webViewSdks.containsKey(address) ? webViewSdks.get(address) : sdk;
        AdType type = view instanceof WebView && !sdk.equals("unknown") ? bannerTracker.getAdTypeForView(view) : null;
        if (type == null) {
            return;
        }
        seen.add(new Pair<String, AdType>(address, type));
        if (bannerTracker.getActiveBanner(address) == null) {
            TrackedBanner banner = new TrackedBanner(address, sdk, "", type);
            banner.activityAddress = activityAddress;
            banner.webViewAddress = address;
            int[] xy = new int[2];
            view.getLocationOnScreen(xy);
            banner.position = xy[0] + "," + xy[1];
            banner.setImpressed(true);
            bannerTracker.trackBanner(address, banner);
            Bitmap image = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(image));
            bannerTracker.storeBanner(banner, image, address, activityAddress);
        }
    }

    @Override
    public void onCreativeReady(Creative creative) {
        Logger.d(TAG, "creative ready: " + creative);
        creatives.put(creative.getAdId(), creative);
    }

    @Override
    public Set<String> getBannerHashes() {
        return new HashSet<String>(bannerTracker.getStoredAddresses());
    }

    @Override
    public Set<String> getMediumRectangleHashes() {
        return Collections.emptySet();
    }

    @Override
    public Set<String> getInterstitialHashes() {
        return Collections.emptySet();
    }

    /** Offers the kept images to the server; its answer goes to the response listeners. */
    public void offerImages() throws IOException {
        HttpRequest request = request(IMAGES_PATH);
        request.addPart("app_id", SafeDK2.getInstance().getAppId());
        request.addPart("upload_info", ImageUploadManager.getInstance().buildUploadInfo().toString());
        request.send();
        ResponseDispatcher.dispatch(request.getResponse());
    }

    private void offerImagesQuietly() {
        try {
            offerImages();
        } catch (Throwable t) {
            Logger.e(TAG, "Failed to offer the images", t);
        }
    }

    /** Uploads the image with the server's credentials; once uploaded it is no longer kept. */
    @Override
    public void upload(ImageUploadManager.UploadCredentials credentials, String key) {
        TrackedBanner banner = bannerTracker.getStoredBanner(key);
        try {
            if (banner != null) {
                HttpRequest request = request(UPLOAD_PATH);
                request.addPart("key", credentials.getKeyPrefix() + key);
                request.addPart("access_key", credentials.getAccessKey());
                request.addPart("policy", credentials.getPolicy());
                request.addPart("signature", credentials.getSignature());
                request.addPart("file", new File(banner.getFilePath()));
                request.send();
                if (request.getResponseCode() < 300) {
                    bannerTracker.cleanStoredBanner(key);
                }
            }
        } catch (IOException e) {
            Logger.e(TAG, "Failed to upload " + key, e);
        }
    }

    @Override
    public void discard(String key) {
        bannerTracker.cleanStoredBanner(key);
    }

    private static HttpRequest request(String path) throws IOException {
        return new HttpRequest("POST", SafeDK2.getInstance().getServerUrl() + path, "UTF-8",
                SafeDK.getInstance().getRemoteConfig().getAwsUploadTimeout(), new HashMap<String, String>());
    }
}
