package com.safedk.android.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

/** A multipart/form-data request (text and file parts) to SafeDK's server. */
public class HttpRequest {
    private static final String BOUNDARY = "SafeDKFormBoundary";

    private final HttpURLConnection connection;
    private final String encoding;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private int responseCode;
    private String response = "";

    public HttpRequest(String method, String url, String encoding, int timeoutMs, Map<String, String> headers) throws IOException {
        this.encoding = encoding;
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setDoOutput(true);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
    }

    /** A null value is sent empty. */
    public void addPart(String name, String value) throws IOException {
        addPart(name, null, (value == null ? "" : value).getBytes(encoding));
    }

    public void addPart(String name, File file) throws IOException {
        addPart(name, file.getName(), Files.readAllBytes(file.toPath()));
    }

    private void addPart(String name, String fileName, byte[] content) throws IOException {
        String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null ? "" : "; filename=\"" + fileName + "\"") + "\r\n\r\n";
        body.write(head.getBytes(encoding));
        body.write(content);
        body.write("\r\n".getBytes(encoding));
    }

    /** Sends the parts and reads the answer. */
    public void send() throws IOException {
        body.write(("--" + BOUNDARY + "--\r\n").getBytes(encoding));
        try (OutputStream out = connection.getOutputStream()) {
            body.writeTo(out);
        }
        responseCode = connection.getResponseCode();
        try (InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            response = answer.toString(encoding);
        } finally {
            connection.disconnect();
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponse() {
        return response;
    }
}
