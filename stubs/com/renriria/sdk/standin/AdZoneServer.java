// Stand-in for the AdZone SDK's servers (boot page, manifest, ad server, GDPR info, consent page): one small
// HTTP server on 127.0.0.1, own code, that answers from what it is sent (the query of each request).
package com.renriria.sdk.standin;

import com.renriria.sdk.AdZoneConfigurations;
import com.renriria.sdk.AdZonePrivacyManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * pointSdkHere() points the SDK at it through its own config keys (server.boot, server.manifest,
 * server.url) and, for the two hosts with no key, AdZonePrivacyManager's URL settings.
 */
public final class AdZoneServer {
    /** The core page: window.fm.* as the SDK calls it, answering with fm:// navigations. */
    static final String BOOT_PAGE = "<html><body><script>\n"
            + "window.fm = { go: function (u) { window.location.href = u; },\n"
            + " boot: function (c) { fm.cfg = c; fetch(c.manifestUrl).then(function (r) {"
            + " fm.go(r.ok ? 'fm://loadsuccess' : 'fm://loadfailure'); }, function () { fm.go('fm://loadfailure'); }); },\n"
            + " requestAd: function (a) { var q = '?identifier=' + a.identifier + '&adzoneId=' + encodeURIComponent(a.adzoneId)"
            + " + '&adType=' + a.adType; fetch(fm.cfg.serverUrl + q).then(function (r) {"
            + " fm.go((r.ok ? 'fm://loadadsuccess' : 'fm://loadadfailure') + q); }, function () { fm.go('fm://loadadfailure' + q); }); },\n"
            + " ready: function () {}, setConsentStatus: function () {}, removeAdZones: function () {} };\n"
            + "</script></body></html>";

    private static HttpServer server;

    private AdZoneServer() {
    }

    /** Starts the server once; returns its base URL http://127.0.0.1:port. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", AdZoneServer::answer);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts the server and points the SDK's hosts at it; returns the base URL. */
    public static String pointSdkHere() throws IOException {
        String base = start();
        Map<String, Object> keys = new HashMap<>();
        keys.put(AdZoneConfigurations.CUSTOM_BOOT_URL, base + "/boot.html");
        keys.put(AdZoneConfigurations.CUSTOM_MANIFEST_URL, base + "/manifest.json");
        keys.put(AdZoneConfigurations.CUSTOM_SERVER_URL, base + "/ad_server");
        AdZoneConfigurations.sharedConfigurations().setCustomServerParams(keys);
        AdZonePrivacyManager.URL_GDPR_INFO = base + "/gdpr_info";
        AdZonePrivacyManager.URL_GDPR_COMPLIANCE = base + "/gdpr.html";
        return base;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String type = "text/html";
        String body;
        if (path.endsWith("/boot.html")) {
            body = BOOT_PAGE;
        } else if (path.endsWith("/manifest.json")) {
            type = "application/json";
            try {
                body = manifest(query);
            } catch (JSONException | NumberFormatException e) {
                body = null;
            }
        } else if (path.endsWith("/ad_server")) {
            // A creative: reports it is shown, offers a click and a close; a rewarded one (adType 2)
            // also rewards the user.
            body = "<html><body onload=\"location.href='fm://showadsuccess';"
                    + ("2".equals(query.get("adType")) ? " setTimeout(function () { location.href='fm://shouldrewarduser'; }, 3000);" : "")
                    + "\"><a href=\"mraid://open?url=http%3A%2F%2F127.0.0.1%2F\">Ad</a>"
                    + " <a href=\"about:blank#close\">Close</a></body></html>";
        } else if (path.endsWith("/gdpr_info")) {
            type = "application/json";
            body = "{\"applies\":" + Boolean.parseBoolean(query.get("applies")) + "}";
        } else if (path.endsWith("/gdpr.html")) {
            body = "<html><body><h1>Privacy policy</h1><p>Consent to personalised ads.</p></body></html>";
        } else {
            body = null;
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** ?globalRefreshInterval=N&unitId=M... gives the global interval and one per ad unit. */
    private static String manifest(Map<String, String> query) throws JSONException {
        JSONArray adzones = new JSONArray();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (!entry.getKey().equals("globalRefreshInterval")) {
                adzones.put(new JSONObject().put("id", entry.getKey()).put("refreshInterval", Integer.parseInt(entry.getValue())));
            }
        }
        JSONObject banners = new JSONObject().put("adzones", adzones)
                .put("globalRefreshInterval", Integer.parseInt(query.getOrDefault("globalRefreshInterval", "-1")));
        return new JSONObject().put("configuration", new JSONObject().put("banners", banners)).toString();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
