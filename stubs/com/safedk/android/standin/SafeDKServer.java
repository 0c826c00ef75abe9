package com.safedk.android.standin;

import com.safedk.android.SafeDK;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for SafeDK's server (reports and image uploads): one small HTTP server on 127.0.0.1
 * that answers from what it is sent. An offer of images (the form part "upload_info": the types
 * and hashes the app keeps) is answered with upload credentials and an "upload" action for each
 * of them; any other request (an uploaded image, a creative report) with "{}". Every request's
 * path ("path") and form parts are kept in received. pointSafeDKHere() sets SafeDK's server URL.
 */
public final class SafeDKServer {
    public static final List<Map<String, String>> received = new CopyOnWriteArrayList<Map<String, String>>();
    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"[^\\r]*\\r\\n(?:[^\\r]+\\r\\n)*\\r\\n(.*)\\r\\n$", Pattern.DOTALL);
    private static HttpServer server;

    private SafeDKServer() {
    }

    /** Starts the server once; returns its base URL http://127.0.0.1:port. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", SafeDKServer::answer);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static String pointSafeDKHere() throws IOException {
        String base = start();
        SafeDK.getInstance().setServerUrl(base);
        return base;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String answer = "{}";
        try {
            Map<String, String> parts = parts(exchange);
            received.add(parts);
            if (parts.containsKey("upload_info")) {
                answer = uploadAnswer(new JSONArray(parts.get("upload_info")));
            }
        } catch (JSONException e) {
            answer = "{\"error\":\"" + e.getMessage() + "\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The multipart form's parts by name (each as text), and the path. */
    private static Map<String, String> parts(HttpExchange exchange) throws IOException {
        Map<String, String> parts = new HashMap<String, String>();
        parts.put("path", exchange.getRequestURI().getPath());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        int at = type.indexOf("boundary=");
        if (at >= 0) {
            for (String part : body.toString("ISO-8859-1").split("--" + Pattern.quote(type.substring(at + 9)))) {
                Matcher matcher = PART.matcher(part);
                if (matcher.find()) {
                    parts.put(matcher.group(1), new String(matcher.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        return parts;
    }

    private static String uploadAnswer(JSONArray offer) throws JSONException {
        JSONArray details = new JSONArray();
        for (int i = 0; i < offer.length(); i++) {
            JSONObject types = offer.getJSONObject(i);
            details.put(new JSONObject().put("type", types.getString("type")).put("keys", types.getJSONArray("hash")));
        }
        JSONObject answer = new JSONObject().put("access_key", "standin-access-key").put("policy", "standin-policy")
                .put("signature", "standin-signature").put("key_prefix", "images/");
        if (details.length() > 0) {
            answer.put("response", new JSONArray().put(new JSONObject().put("action", "upload").put("details", details)));
        }
        return answer.toString();
    }
}
