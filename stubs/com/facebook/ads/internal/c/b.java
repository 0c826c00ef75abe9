// Stand-in for the ad SDK's video cache (com.facebook.ads.internal.c.b): the SDK downloads ad videos ahead of
// showing them. The stand-in caches nothing, so every video plays from its own URL.
package com.facebook.ads.internal.c;

public class b {
    /** The cached file's URL for a video URL, or "" when it is not cached. */
    public String c(String url) {
        return "";
    }
}
