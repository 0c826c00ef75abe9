// Stand-in for the ad SDK's event dispatcher (com.facebook.ads.internal.h.f), which sends impressions, clicks,
// closes and link requests to the SDK's servers. The stand-in sends nothing: it records each report in events
// as "kind|id|params" (a request adds "|type|priority"), for tests.
package com.facebook.ads.internal.h;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class f {
    public final List<String> events = new ArrayList<>();

    private void record(String kind, String id, Map<String, String> params, String more) {
        events.add(kind + "|" + id + "|" + (params == null ? "{}" : new TreeMap<>(params)) + more);
    }

    /** The impression of the ad with this client token. */
    public void a(String clientToken, Map<String, String> params) {
        record("impression", clientToken, params, "");
    }

    /** A click on the ad with this client token. */
    public void b(String clientToken, Map<String, String> params) {
        record("click", clientToken, params, "");
    }

    /** The ad's screen was closed. */
    public void g(String clientToken, Map<String, String> params) {
        record("close", clientToken, params, "");
    }

    /** A request that a link asked for, queued with its priority. */
    public void a(String id, Map<String, String> params, String type, h priority) {
        record("request", id, params, "|" + type + "|" + priority);
    }
}
