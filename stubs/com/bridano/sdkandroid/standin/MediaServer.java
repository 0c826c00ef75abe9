// Stand-in for the BridaNo SDK's media host (the campaigns' video URLs): one small HTTP server on
// 127.0.0.1, own code, that answers from what it is sent (the query of each request).
package com.bridano.sdkandroid.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A media URL made by mediaUrl(name, type, body) is answered with that body, of that Content-Type;
 * one made by statusUrl(name, code) with that status code and an empty body.
 */
public final class MediaServer {
    private static HttpServer server;

    private MediaServer() {
    }

    /** Starts the server once; returns its base URL http://127.0.0.1:port. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", MediaServer::answer);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static String mediaUrl(String name, String type, String body) throws IOException {
        return start() + "/" + name + "?type=" + URLEncoder.encode(type, "UTF-8") + "&body="
                + URLEncoder.encode(body, "UTF-8");
    }

    public static String statusUrl(String name, int code) throws IOException {
        return start() + "/" + name + "?status=" + code;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                query.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        byte[] body = query.getOrDefault("body", "").getBytes(StandardCharsets.UTF_8);
        if (query.containsKey("type")) {
            exchange.getResponseHeaders().set("Content-Type", query.get("type"));
        }
        int status = Integer.parseInt(query.getOrDefault("status", "200"));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
