/*
 * Tracks ads of one ad type through two maps. activeBanners holds banners seen on screen that
 * still await a report. storedBanners holds banners whose screenshots were saved to file for a
 * later upload. A banner enters activeBanners through trackBanner, and leaves it after
 * reportBanner runs when a scan no longer sees it, when it expires or when its activity is
 * removed. reportedAddresses remembers addresses dropped from the stored set, so storeBanner will
 * not save them again. Subclasses decide which views and sizes count as this ad type.
 */
package com.safedk.android.analytics.brandsafety;

import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;

import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.reporters.ExceptionReporter;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils.AdType;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils.StoredBanner;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.analytics.brandsafety.creatives.infos.Creative;
import com.safedk.android.analytics.events.BrandSafetyEvent;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AdTracker {
    private final String tag = AdTracker.class.getSimpleName();
    /**
     * Filled only by cleanStoredBanner and read by storeBanner, so an address cleaned once is
     * never saved to file again. Backed by a ConcurrentHashMap.
     */
    private Set<String> reportedAddresses = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Keyed by the address parsed back from the saved file path, not by the caller's address. Its
     * size is capped at maxStoredBanners by storeBanner and restoreBanners.
     */
    private Map<String, TrackedBanner> storedBanners = new ConcurrentHashMap<String, TrackedBanner>();
    /**
     * Keyed by the address given to trackBanner; a later banner tracked under the same address
     * replaces the earlier one.
     */
    private Map<String, TrackedBanner> activeBanners = new HashMap<String, TrackedBanner>();
    private int maxStoredBanners;
    private long timeoutMillis;
    private BrandSafetyUtils.AdType adType;
    private final Map<String,Creative> creatives;

    public abstract AdType getAdTypeForView(View view);

    public abstract AdType getAdTypeForSize(float width, float height);
    public AdTracker(int maxStoredBanners, long timeoutMillis, BrandSafetyUtils.AdType adType, Map<String,Creative> creatives) {
        this.maxStoredBanners = maxStoredBanners;
        this.timeoutMillis = timeoutMillis;
        this.adType = adType;
        this.creatives = creatives;
    }

    /**
     * Reloads persisted banners of this ad type, taking at most maxStoredBanners from the front of
     * the list. For example, 5 persisted entries with a limit of 3 restores indexes 0 to 2 and
     * leaves the other two unloaded.
     */
    public void restoreBanners() {
        List<StoredBanner> stored = BrandSafetyUtils.getStoredBanners(adType);
        int restoreCount;
        if (stored.size() > maxStoredBanners) {
            restoreCount = maxStoredBanners;
        } else {
            restoreCount = stored.size();
        }

        for (int i = 0; i < restoreCount; i++) {
            StoredBanner sb = stored.get(i);
            TrackedBanner banner = new TrackedBanner(sb.getAddress(), sb.getSdk(), sb.getFilePath(), adType);
            storedBanners.put(sb.getAddress(), banner);

            Logger.d(getTag(), "restored banner to upload later: " + banner.toString());
        }

    }


    public void trackBanner(String address, TrackedBanner banner) {
        Logger.d(getTag(), "found banner: " + banner);

        // When a creative exists for this address it is attached. Its previous activity is copied
        // with markImpressed false, so attaching alone never marks the banner impressed.
        Creative creative = CreativeInfoManager.takeByWebView(address);
        if (creative == null) {
            Logger.d(getTag(), "no creative found for address " + address);
        } else {
            Logger.d(getTag(), "attaching " + creative.getCreativeId() + " to banner " + address);
            banner.setCreative(creative);
            banner.setPreviousActivity(creative.getPreviousActivity(), false);
        }
        activeBanners.put(address, banner);
    }

    public TrackedBanner getActiveBanner(String address) {
        return activeBanners.get(address);
    }

    /**
     * Matches the activity address as an exact string and returns on the first visible match.
     */
    public boolean hasVisibleBannerForActivity(String activityAddress) {
        for (TrackedBanner banner : activeBanners.values()) {
            if (banner.visible && banner.activityAddress.equals(activityAddress)) {
                return true;
            }
        }

        return false;
    }

    public Set<String> getStoredAddresses() {
        // Returns the map's live key view, so the result reflects later store and clean calls.
        return storedBanners.keySet();
    }

    /**
     * Writes the bitmap only while the stored set has room and the address was never cleaned. When
     * the set is full or the address was already reported, the method only logs, and no file or
     * entry is created.
     */
    public void storeBanner(TrackedBanner banner, Bitmap bitmap, String address, String activityAddress) {

        if (storedBanners.size() < maxStoredBanners && !reportedAddresses.contains(address)) {
            Logger.d(getTag(), "Saving banner " + address + " to file");

            String filePath = BrandSafetyUtils.saveBannerImage(bitmap, banner.adType, address, activityAddress);
            banner.setFilePath(filePath);
            // The key becomes the address derived from the saved path, so later getStoredBanner
            // and cleanStoredBanner calls must use that address.
            banner.setAddress(BrandSafetyUtils.getAddressFromFilePath(filePath));
            storedBanners.put(banner.getAddress(), banner);
        } else {
            Logger.d(getTag(), "Not saving file for banner "+address);

            if (reportedAddresses.contains(address)) {
                Logger.d(getTag(), "Banner "+address+" was already reported");
            } else {
                Logger.d(getTag(), "Waiting to report stored banners: " + storedBanners.keySet());
            }
        }
    }

    /**
     * Reports and drops each active banner that belongs to the given activity and whose web view
     * address is missing from the currently seen list. For example, with seen = [A] and banners on
     * web views A and B in that activity, only B is reported and removed; banners of other
     * activities are left alone.
     */
    public void reportUnseenBanners(List<Pair<String, AdType>> banners, String activityAddress) {
        Iterator<Map.Entry<String, TrackedBanner>> iter = activeBanners.entrySet().iterator();
        List<String> seen = new ArrayList<String>();
        for (Pair<String, AdType> pair : banners) {
            seen.add(pair.first);
        }

        if (iter.hasNext()) {
            Logger.d(getTag(), "report unseen banners, with activity address: " + activityAddress);
        }
        while (iter.hasNext()) {
            Map.Entry<String, TrackedBanner> entry = iter.next();
            TrackedBanner bannerInfo = entry.getValue();

           if (!seen.contains(bannerInfo.webViewAddress) && activityAddress.equals(bannerInfo.activityAddress)) {
                reportBanner(entry.getValue());
                // Removing through the iterator is what allows deleting entries from the HashMap
                // while walking it.
                iter.remove();
            }
        }
    }


    /**
     * Reports and drops each banner whose age, current time minus getCreatedTime() in
     * milliseconds, exceeds startWindowSeconds seconds.
     */
    public void cleanExpiredBanners(int startWindowSeconds) {
        Iterator<Map.Entry<String, TrackedBanner>> iter = activeBanners.entrySet().iterator();
        long time = System.currentTimeMillis();
        while (iter.hasNext()) {
            Map.Entry<String, TrackedBanner> entry = iter.next();

            // With startWindowSeconds 30 the limit is 30000 ms, so a banner created 31000 ms ago
            // is reported and removed. Multiplying by 1000L keeps the product in long arithmetic.
            if (time - entry.getValue().getCreatedTime() > startWindowSeconds * 1000L) {
                Logger.d(getTag(), "cleaning banner info: " + entry.getValue());
                reportBanner(entry.getValue());
                iter.remove();
            }
        }
    }

    /**
     * Extracts the address from WebView.toString() and stamps the scroll time on the first active
     * banner with that web view address. Returns that banner, or null when none matches. A nonzero
     * timestamp later sets the touched flag in reportBanner's event.
     */
    public TrackedBanner onBannerTouched(WebView webView, long lastGoodScrollMS) {
        String wa = BrandSafetyUtils.extractAddress(webView.toString());
        Collection<TrackedBanner> values = activeBanners.values();

        for (TrackedBanner banner : values) {
            if (banner.webViewAddress.equals(wa)) {
                Logger.d(getTag(), "setting timestamp "+lastGoodScrollMS+" on banner touch, webview address: "+wa);
                banner.setTouchTimestamp(lastGoodScrollMS);

                return banner;
            }
        }

        return null;
    }

    public void removeBannersForActivity(String activityAddress) {
        try {
            if (activityAddress == null) {
                return;
            }

            if (activeBanners.values().size() > 0) {
                // The raw address is normalized through toActivityAddress before the comparison,
                // so stored activity addresses must be in that normalized form to match.
                String compareTo = BrandSafetyUtils.toActivityAddress(activityAddress, true);
                Iterator<Map.Entry<String, TrackedBanner>> i = activeBanners.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry<String, TrackedBanner> entry = i.next();
                    if (compareTo.equals(entry.getValue().activityAddress)) {
                        reportBanner(entry.getValue());
                        i.remove();
                    }
                }
            }

        } catch (Throwable e) {
            // NullPointerException is swallowed silently; any other Throwable is logged and passed
            // to ExceptionReporter.
            if (!(e instanceof NullPointerException)) {
                Logger.e(getTag(), "Failed while scanning the screen for banners", e);
                new ExceptionReporter().reportException(e);
            }
        }
    }

    /**
     * Banners whose sdk is null, empty or "unknown" are never reported. Otherwise an event goes to
     * StatsCollector only when shouldReport allows it.
     */
    public void reportBanner(TrackedBanner bannerInfo) {
        if (bannerInfo != null) {

            if (bannerInfo.getSdk() == null || bannerInfo.getSdk().equals("unknown") || bannerInfo.getSdk().isEmpty()) {
                Logger.d(tag, "report banner - unknown sdk: " + bannerInfo.toString() + ". NOT REPORTING AND REMOVING");
                activeBanners.remove(bannerInfo);
                return;
            }
            if(shouldReport(bannerInfo)){

                Logger.d(getTag(), "report banner: " + bannerInfo);
                // The captured-banner field carries the address only for banners that are no
                // longer visible; visible ones send an empty string.
                BrandSafetyEvent event = new BrandSafetyEvent(bannerInfo.getSdk(),
                        (bannerInfo.visible ? "" : bannerInfo.getAddress()), // captured banner
                        bannerInfo.adType.name(),
                        0,
                        bannerInfo.getImpressed(), // impressed
                        bannerInfo.getPreviousActivity(), // previous activity
                        bannerInfo.getCreative(), // creative
                        bannerInfo.isClosed(), // closed
                        bannerInfo.getImpressionCount(), // impressionCount
                        0,
                        0L,
                        bannerInfo.visible, // visible
                        bannerInfo.touchTimestamp != 0,
                        bannerInfo.clickReported,
                        bannerInfo.position); // position

                StatsCollector.getInstance().addEvent(event);
                // After the first event clickReported is true, so only a newly gained impression
                // can trigger another event. Traced: a first report while not impressed leaves
                // impressionReported false, and a report after impression sets it true and stops
                // further events. Each banner object therefore yields at most two events.
                if (!bannerInfo.clickReported) {
                    bannerInfo.clickReported = true;
                }
                if (!bannerInfo.impressionReported && bannerInfo.getImpressed()) {
                    bannerInfo.impressionReported = true;
                }
            }
        } else {
            Logger.d(getTag(), "Error: Reporting null banner");
        }
    }

    /**
     * Allows a report when an impression exists that was not yet reported, or when no report was
     * sent before.
     */
    private boolean shouldReport(TrackedBanner bannerInfo){
        boolean shouldReportBasedonStats = false;

        if((!bannerInfo.impressionReported && bannerInfo.getImpressed())
                || !bannerInfo.clickReported){
            shouldReportBasedonStats = true;
        }else{
            Logger.d(getTag(),"Not reporting banner (impression and click was reported): "+bannerInfo);
        }

        return  shouldReportBasedonStats;
    }


    public TrackedBanner getStoredBanner(String address) {
        return storedBanners.get(address);
    }

    /**
     * Adds the address to reportedAddresses before deleting the file, so storeBanner will refuse
     * it from then on. Returns true only when an entry existed under that key.
     */
    public boolean cleanStoredBanner(String address) {
        boolean wasStored = false;
        if (storedBanners.size() > 0 && storedBanners.containsKey(address)) {
            Logger.d(getTag(), "Cleaning stored banner " + address);
            reportedAddresses.add(address);
            BrandSafetyUtils.deleteBannerFile(storedBanners.get(address).getFilePath());
            storedBanners.remove(address);
            wasStored = true;
        }
        return wasStored;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Marks the visible banners of this activity as hidden and clears their address to "", so a
     * later report of such a banner sends an empty captured address.
     */
    public void markBannerHidden(String activityAddress) {
        for (TrackedBanner banner : activeBanners.values()) {
            if (banner.activityAddress.equals(activityAddress)) {
                if (banner.visible) {
                    banner.visible = false;
                    banner.setAddress("");
                }
            }
        }
    }
}
