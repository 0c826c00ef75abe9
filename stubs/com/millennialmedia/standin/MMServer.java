// Stand-in for the Millennial Media SDK's servers (handshake, geo IP check, placement reports): one small
// HTTP server on 127.0.0.1, own code, that answers from what it is sent.
package com.millennialmedia.standin;

import com.millennialmedia.internal.Handshake;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * /handshake?appId=... answers an app's configuration: this server's geo IP check and report URLs and the
 * TTLs set here (400 without an appId). /geoip answers {"result": true} when the caller's address is one of
 * coveredAddresses (where the GDPR applies). /report takes a JSON array of placement reports into reports.
 * Each request's path and query go into received. pointSdkHere() sets Handshake's two URL settings.
 */
public final class MMServer {
    public static final List<String> received = new CopyOnWriteArrayList<String>();
    public static final List<JSONObject> reports = new CopyOnWriteArrayList<JSONObject>();
    public static final Set<String> coveredAddresses = new CopyOnWriteArraySet<String>();
    public static volatile long geoIpCheckTtl = 24 * 60 * 60 * 1000L;
    public static volatile long handshakeTtl = 24 * 60 * 60 * 1000L;
    private static HttpServer server;

    private MMServer() {
    }

    /** Starts the server once; returns its base URL http://127.0.0.1:port. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", MMServer::answer);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static String pointSdkHere() throws IOException {
        String base = start();
        Handshake.setHandshakeUrl(base + "/handshake");
        Handshake.setGeoIpCheckUrl(base + "/geoip");
        return base;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        received.add(path + (query == null ? "" : "?" + query));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        int code = 200;
        String body;
        try {
            if ("/handshake".equals(path)) {
                String appId = query == null || !query.startsWith("appId=") ? "" : query.substring(6);
                code = appId.isEmpty() ? 400 : 200;
                body = new JSONObject().put("appId", appId).put("geoIpCheckUrl", base + "/geoip")
                        .put("reportingUrl", base + "/report").put("geoIpCheckTtl", geoIpCheckTtl)
                        .put("handshakeTtl", handshakeTtl).toString();
            } else if ("/geoip".equals(path)) {
                String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
                body = new JSONObject().put("result", coveredAddresses.contains(caller)).toString();
            } else if ("/report".equals(path)) {
                JSONArray sent = new JSONArray(read(exchange.getRequestBody()));
                for (int i = 0; i < sent.length(); i++) {
                    reports.add(sent.getJSONObject(i));
                }
                body = "{}";
            } else {
                code = 404;
                body = "{}";
            }
        } catch (JSONException e) {
            code = 400;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
