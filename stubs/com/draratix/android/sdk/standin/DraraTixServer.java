// Stand-in for the DraraTix offer server and for the geocoding service that LocationHelper asks: one
// small HTTP server on 127.0.0.1, own code, that answers from what it is sent.
package com.draratix.android.sdk.standin;

import com.draratix.android.sdk.utility.DraraTixProperties;
import com.draratix.android.sdk.utility.LocationHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * pointSdkHere() points the SDK's offer server setting and LocationHelper's geocoding URL at it.
 * <ul>
 * <li>/offers_available: the stocked inventory (stock()): its offers, uiComponents and
 * requiredInformation; hasRequiredInformation holds while the request lacks one of those fields.</li>
 * <li>/client_errors: accepted.</li>
 * <li>/image?width=W&amp;height=H&amp;color=RRGGBB: a PNG of that size filled with that colour.</li>
 * <li>/maps/api/geocode/json?latlng=LAT,LNG: the address components of a place known at that
 * point (places), else no results.</li>
 * <li>/offer.html: an offer page whose buttons complete or cancel the offer.</li>
 * </ul>
 * Every request's path and query or form is kept in received.
 */
public final class DraraTixServer {
    public static final List<String> received = new CopyOnWriteArrayList<String>();
    /** The address components (a JSON array) of the places the geocoder knows, by "lat,lng". */
    public static final Map<String, String> places = new ConcurrentHashMap<String, String>();
    private static volatile String inventory = "{}";
    private static HttpServer server;

    private DraraTixServer() {
    }

    /** Starts the server once; returns its base URL http://127.0.0.1:port. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", DraraTixServer::answer);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts the server, points the SDK at it and empties it; returns the base URL. */
    public static String pointSdkHere() throws IOException {
        String base = start();
        DraraTixProperties.setBaseUrl(base + "/");
        LocationHelper.GEOCODE_URL = base + "/maps/api/geocode/json?";
        received.clear();
        places.clear();
        inventory = "{}";
        return base;
    }

    /** The inventory: {"offers": [...], "uiComponents": {...}, "requiredInformation": [...]}. */
    public static void stock(String inventoryJson) {
        inventory = inventoryJson;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                query = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        received.add(path + "?" + query);
        Map<String, String> params = parse(query);
        String type = "application/json";
        byte[] body;
        try {
            if (path.endsWith("/offers_available")) {
                body = offers(params).getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/client_errors")) {
                body = "{}".getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/image")) {
                type = "image/png";
                body = image(params);
            } else if (path.endsWith("/geocode/json")) {
                body = geocode(params.get("latlng")).getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/offer.html")) {
                type = "text/html";
                body = ("<html><body><button onclick=\"DraraTixOffer.offerCompleted()\">Done</button>"
                        + " <button onclick=\"DraraTixOffer.offerCancelled()\">Leave</button></body></html>").getBytes(StandardCharsets.UTF_8);
            } else {
                body = null;
            }
        } catch (JSONException | IllegalArgumentException e) {
            body = null;
        }
        byte[] bytes = body == null ? "not found".getBytes(StandardCharsets.UTF_8) : body;
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String offers(Map<String, String> params) throws JSONException {
        JSONObject stocked = new JSONObject(inventory);
        JSONArray required = stocked.optJSONArray("requiredInformation");
        boolean missing = false;
        for (int i = 0; required != null && i < required.length(); i++) {
            missing |= !params.containsKey(required.getString(i));
        }
        return new JSONObject()
                .put("offers", stocked.optJSONArray("offers") == null ? new JSONArray() : stocked.getJSONArray("offers"))
                .putOpt("uiComponents", stocked.optJSONObject("uiComponents"))
                .putOpt("requiredInformation", required)
                .put("hasRequiredInformation", missing)
                .toString();
    }

    private static byte[] image(Map<String, String> params) throws IOException {
        BufferedImage image = new BufferedImage(Integer.parseInt(params.get("width")), Integer.parseInt(params.get("height")),
                BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode("#" + params.get("color")).getRGB();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String geocode(String latlng) throws JSONException {
        String components = latlng == null ? null : places.get(latlng);
        JSONArray results = new JSONArray();
        if (components != null) {
            results.put(new JSONObject().put("address_components", new JSONArray(components)));
        }
        return new JSONObject().put("results", results).put("status", components == null ? "ZERO_RESULTS" : "OK").toString();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }
}
