// Stand-in for the ad SDK's timing log record (com.facebook.ads.internal.k.b): how long an ad's screen or
// action took, for the SDK's own logs.
package com.facebook.ads.internal.k;

public class b {
    /** What the record measures: b an opened link, c a closed ad screen. */
    public enum a { b, c }

    public final long durationMillis;
    public final a type;
    public final String requestId;

    private b(long durationMillis, a type, String requestId) {
        this.durationMillis = durationMillis;
        this.type = type;
        this.requestId = requestId;
    }

    /** A record of what ran from startMillis until now. */
    public static b a(long startMillis, a type, String requestId) {
        return new b(System.currentTimeMillis() - startMillis, type, requestId);
    }
}
