/*
 * Contract each ad network's discovery object fulfils: it decides which URLs and streams to track,
 * extracts ad ids and creatives from responses, and hashes loaded content for matching.
 */
package com.safedk.android.analytics.brandsafety.creatives;

import com.safedk.android.analytics.brandsafety.creatives.infos.Creative;

import java.util.List;
import java.util.Map;

public interface CreativeDiscovery {
    public boolean shouldFollowInput(String url);
    public boolean shouldFollowOutput(String url);
    public boolean shouldReadUrl(String url);
    public String extractAdId(String url);
    public List<Creative> fetchCreatives(String url, String responseJson, final Map<String, List<String>> responseHeaders);
    public int getContentHash(String str);
}
