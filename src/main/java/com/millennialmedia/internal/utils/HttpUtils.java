package com.millennialmedia.internal.utils;

import com.millennialmedia.MMLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's HTTP requests. A request that cannot be made gives a Response with code 0.
 */
public class HttpUtils {
    private static final String TAG = HttpUtils.class.getSimpleName();
    private static final int TIMEOUT = 15000;

    public static class Response {
        public int code;
        public String content;
    }

    public static Response getContentFromGetRequest(String url) {
        return request(url, null, null);
    }

    public static Response getContentFromPostRequest(String url, String body, String contentType) {
        return request(url, body, contentType);
    }

    private static Response request(String url, String body, String contentType) {
        Response response = new Response();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            response.code = connection.getResponseCode();
            try (InputStream in = response.code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                    content.write(buffer, 0, n);
                }
                response.content = content.toString("UTF-8");
            }
        } catch (IOException | RuntimeException e) {
            MMLog.e(TAG, "Request to " + url + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
