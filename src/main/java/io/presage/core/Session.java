package io.presage.core;

import android.content.Context;

import callbacks.RequestCallback;

import if_.JhunHoon;
import if_.ShingoYabuki;

import io.presage.network.ClientInfo;
import io.presage.network.HttpClient;
import io.presage.network.MessageCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The SDK's request context: the endpoints that the server's profig reply names (its
 * "endpoints" object), the device info and headers, and HTTP requests sent in the background.
 */
public class Session extends HttpClient {
    private static final ExecutorService requests = Executors.newSingleThreadExecutor();

    private final Map<String, String> endpoints = new HashMap<String, String>();
    private final RequestInfo requestInfo;

    public Session(Context context) {
        this.requestInfo = new RequestInfo(context.getApplicationContext());
    }

    /** The URL of the named endpoint ("track", "presage", ...), or null before a profig. */
    public synchronized String getEndpoint(String name) {
        return endpoints.get(name);
    }

    /** The request headers as "name: value" lines. */
    public List<String> getHeaders() {
        return requestInfo.buildHeaders().toLines();
    }

    /** Takes the endpoints of a profig reply. */
    public synchronized void configure(JSONObject config) {
        JSONObject urls = config == null ? null : config.optJSONObject("endpoints");
        if (urls != null) {
            for (Iterator<String> names = urls.keys(); names.hasNext(); ) {
                String name = names.next();
                endpoints.put(name, urls.optString(name));
            }
        }
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    /**
     * Sends the request in the background; the callback, if any, gets the reply's body or the
     * error (code -1 when no reply came).
     */
    public void sendRequest(final String url, final ShingoYabuki headers, final int method, final String body,
            final MessageCallback callback, Object tag) {
        requests.execute(new Runnable() {
            @Override
            public void run() {
                if (url == null) {
                    if (callback != null) {
                        callback.onError(-1, "no endpoint");
                    }
                    return;
                }
                try (JhunHoon response = execute(url, headers, method, body)) {
                    String text = response.f().string();
                    if (callback != null && response.c()) {
                        callback.onMessage(text);
                    } else if (callback != null) {
                        callback.onError(response.b(), text);
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onError(-1, e.getMessage());
                    }
                }
            }
        });
    }

    /** The device info and headers (ClientInfo) under the names that the actions use. */
    public static class RequestInfo extends ClientInfo {
        public RequestInfo(Context context) {
            super(context);
        }

        public JSONObject toJson() {
            return buildInfo();
        }

        public JSONObject getInfo() {
            return buildInfo();
        }

        public RequestCallback getCallback() {
            return new RequestCallback(buildHeaders());
        }

        public advert.ShingoYabuki getAdvert() {
            return new advert.ShingoYabuki(buildHeaders());
        }
    }
}
