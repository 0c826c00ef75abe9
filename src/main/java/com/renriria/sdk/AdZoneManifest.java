/*
 * Parses a JSON manifest string into banner refresh intervals: one global value and one per ad
 * zone id, each -1 when absent. parse returns null for an empty string or invalid JSON; otherwise
 * it returns a manifest whose values parseConfiguration took from configuration.banners.
 */
package com.renriria.sdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdZoneManifest {
    /**
     * Stays -1 unless a banners object exists, in which case it takes globalRefreshInterval, or -1
     * when that is missing.
     */
    private int refreshInterval = -1;

    /**
     * Holds only ids that are non-empty and have an interval of 0 or more; a repeated id
     * overwrites the earlier entry.
     */
    Map<String, Integer> adZoneIntervals = new HashMap<>();

    private AdZoneManifest(JSONObject manifestJSON) {
        parseConfiguration(manifestJSON);
    }

    /**
     * Malformed JSON is logged and yields null instead of throwing, so callers must handle a null
     * manifest.
     */
    static AdZoneManifest parse(String response) {
        AdZoneManifest manifest = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                manifest = new AdZoneManifest(new JSONObject(response));
            } catch (JSONException err){
                AdZoneLogger.sharedLogger().debug("AdZoneManifest","Failed to parse JSON for AdZone Manifest "+err.toString());
            }
        }
        return manifest;
    }

    int getRefreshInterval() {
        return refreshInterval;
    }

    /** The global banner refresh interval, -1 when unset. */
    int getGlobalRefreshInterval() {
        return getRefreshInterval();
    }

    /** The refresh interval of one ad unit, -1 when unset. */
    int getRefreshInterval(String adUnitID) {
        // Any id not in the map, null included, gives -1, the same sentinel as an unset global
        // interval.
        Integer interval = adZoneIntervals.get(adUnitID);
        return interval == null ? -1 : interval;
    }

    /**
     * Returns early, leaving every interval at -1, when the object is null or empty or lacks
     * configuration; configuration or banners values that are not objects are skipped too.
     */
    private void parseConfiguration(JSONObject manifestJSON) {
        if (manifestJSON == null || manifestJSON.length() == 0 || !manifestJSON.has("configuration")) {
            return;
        }

        try
        {
            JSONObject manifestInfo = manifestJSON.optJSONObject("configuration");
            if (manifestInfo != null)
            {
                JSONObject bannerConfig = manifestInfo.optJSONObject("banners");
                // If we were able to find banner information, process the interval.
                if (bannerConfig != null)
                {
                    AdZoneLogger.sharedLogger().debug("AdZoneManifest","Attempt to get refresh interval from manifest");
                    // Process the global refresh interval, -1 when missing.
                    this.refreshInterval = bannerConfig.optInt("globalRefreshInterval", -1);
                    AdZoneLogger.sharedLogger().debug("AdZoneManifest","Global banner refresh from manifest "+ this.refreshInterval);
                    // Process the per ad refresh interval
                    JSONArray inventory = bannerConfig.optJSONArray("adzones");
                    if (inventory != null && inventory.length() != 0)
                    {
                        for (int i = 0; i < inventory.length(); ++i)
                        {
                            // getJSONObject throws on an entry that is not an object, which ends
                            // the loop there while keeping the zones already stored.
                            JSONObject adUnit = inventory.getJSONObject(i);
                            String adUnitId = adUnit.optString("id");
                            // Example: {"id":"a","refreshInterval":30} stores a mapped to 30,
                            // while an entry with no interval gets -1 and is skipped.
                            int refreshInterval = adUnit.optInt("refreshInterval", -1);

                            if (!TextUtils.isEmpty(adUnitId) && refreshInterval > -1)
                            {
                                adZoneIntervals.put(adUnitId, refreshInterval);
                            }
                        }
                    }
                }
            }
        }
        catch (JSONException err)
        {
            AdZoneLogger.sharedLogger().debug("AdZoneManifest","Failed while parsing manifest "+err.toString());
        }
    }
}
