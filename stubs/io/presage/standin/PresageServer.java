// Stand-in for the io.presage SDK's servers (profig, event tracking, "presage" messages, crash
// reports and ad assets): one small HTTP server on 127.0.0.1, own code, that answers from what it
// is sent and keeps each request it got.
package io.presage.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.presage.PresageService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * pointSdkHere() sets PresageService.profigUrl; the other endpoints are named in the profig reply.
 * The profig reply is made for the api key of the request's Api-Key header; an asset's content is
 * its own path, a path with "missing" in it is not found, and one with "cut" in it breaks off
 * after half its content.
 */
public final class PresageServer {
    /** One request as the server got it (body unzipped). */
    public static final class Request {
        public final String method;
        public final String path;
        public final String apiKey;
        public final String body;

        Request(String method, String path, String apiKey, String body) {
            this.method = method;
            this.path = path;
            this.apiKey = apiKey;
            this.body = body;
        }
    }

    private static final List<Request> requests = new ArrayList<Request>();
    private static HttpServer server;

    private PresageServer() {
    }

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", PresageServer::answer);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts the server, forgets earlier requests and points the SDK's profig URL here. */
    public static String pointSdkHere() throws IOException {
        String base = start();
        synchronized (requests) {
            requests.clear();
        }
        PresageService.profigUrl = base + "/v1/profig";
        return base;
    }

    /** The requests to paths that start with prefix, oldest first. */
    public static List<Request> requests(String prefix) {
        List<Request> found = new ArrayList<Request>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.startsWith(prefix)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** Waits up to 5 s for a request to a path that starts with prefix; null if none came. */
    public static Request await(String prefix) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            List<Request> found = requests(prefix);
            if (!found.isEmpty()) {
                return found.get(found.size() - 1);
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String apiKey = exchange.getRequestHeaders().getFirst("Api-Key");
        apiKey = apiKey == null ? null : apiKey.replaceAll("^\\[|\\]$", "");
        synchronized (requests) {
            requests.add(new Request(exchange.getRequestMethod(), path, apiKey, read(in)));
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String body;
        if (path.equals("/v1/profig")) {
            body = "{\"profig\":[{\"api_key\":\"" + apiKey + "\",\"data_optin\":true,\"enabled\":[],"
                    + "\"timing_finder\":{\"profig\":21600},\"logs\":{\"crash_report\":\"" + base + "/crash\"}}],"
                    + "\"endpoints\":{\"track\":\"" + base + "/track\",\"presage\":\"" + base + "/presage\"},"
                    + "\"access_token\":\"token-" + apiKey + "\"}";
        } else if (path.equals("/track") || path.equals("/presage") || path.equals("/crash")) {
            body = "{}";
        } else if (path.startsWith("/assets/") && path.contains("cut")) {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(path.substring(0, path.length() / 2).getBytes(StandardCharsets.UTF_8));
            exchange.getResponseBody().flush();
            throw new IOException("connection cut");
        } else if (path.startsWith("/assets/") && !path.contains("missing")) {
            body = path;
        } else {
            body = null;
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
