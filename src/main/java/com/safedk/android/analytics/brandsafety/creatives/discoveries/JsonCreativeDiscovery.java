package com.safedk.android.analytics.brandsafety.creatives.discoveries;

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeDiscovery;
import com.safedk.android.analytics.brandsafety.creatives.infos.Creative;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The discovery rules that the networks share. An ad response is a JSON object, or an array of
 * them, each ad giving "adId", "creativeId", "adType" (an AdType name), "clickUrl" and "html"
 * (its markup, whose hash links it to a web view). A URL the SDK reads names its ad in the
 * "ad_id" query parameter. Responses that are not JSON carry no creative.
 */
public class JsonCreativeDiscovery implements CreativeDiscovery {
    private static final Pattern AD_ID = Pattern.compile("[?&]ad_id=([^&#]+)");

    @Override
    public boolean shouldFollowInput(String url) {
        return true;
    }

    @Override
    public boolean shouldFollowOutput(String url) {
        return false;
    }

    @Override
    public boolean shouldReadUrl(String url) {
        return extractAdId(url) != null;
    }

    @Override
    public String extractAdId(String url) {
        Matcher matcher = AD_ID.matcher(url == null ? "" : url);
        return matcher.find() ? matcher.group(1) : null;
    }

    @Override
    public List<Creative> fetchCreatives(String url, String responseJson, Map<String, List<String>> responseHeaders) {
        List<Creative> creatives = new ArrayList<Creative>();
        try {
            String json = responseJson.trim();
            JSONArray ads = json.startsWith("[") ? new JSONArray(json) : new JSONArray().put(new JSONObject(json));
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                BrandSafetyUtils.AdType adType;
                try {
                    adType = BrandSafetyUtils.AdType.valueOf(ad.optString("adType", "BANNER"));
                } catch (IllegalArgumentException | NullPointerException e) {
                    // unknown ad type, skip this ad only
                    continue;
                }
                creatives.add(new Creative(ad.optString("adId", null), ad.optString("creativeId", null),
                        adType,
                        ad.optString("clickUrl", null), getContentHash(ad.optString("html", null))));
            }
        } catch (Exception e) {
            // not an ad response
        }
        return creatives;
    }

    @Override
    public int getContentHash(String str) {
        return str == null ? 0 : str.hashCode();
    }
}
