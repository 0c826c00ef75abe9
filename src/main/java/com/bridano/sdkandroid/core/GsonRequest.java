/*
 * Fetches a resource with an HTTP GET through Volley and turns its body into an instance of the
 * requested class with Gson. Volley calls parseNetworkResponse before deliverResponse.
 * parseNetworkResponse decodes the body and reports a WS error when the body is not a JSON object
 * or carries a non-200 code. It still hands the Gson result back as a success, and only a thrown
 * exception becomes a ParseError. Every Volley call goes through a static wrapper that checks
 * whether SafeDK has Volley enabled, times the call, and returns a default value when it is
 * disabled.
 */
package com.bridano.sdkandroid.core;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic over the response type so one class serves any Gson-mapped payload, with T fixed by the
 * Class token passed to the constructor.
 */
class GsonRequest<T> extends Request<T> {

    /**
     * Used as the tag of the dev log and as the prefix of the detail text in both error reports.
     */
    private static final String LOG_TAG = "CampaignsRequest";
    private static final String CODE_KEY = "code";
    /**
     * One Gson instance per request, used once in parseNetworkResponse.
     */
    private final Gson gson = new Gson();
    private final Class<T> responseType;
    /**
     * May be null, in which case getHeaders falls back to the base Request headers.
     */
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    /**
     * Kept here so the WS error report can name the endpoint that returned the bad body.
     */
    private final String url;

    public GsonRequest(String url, Class<T> responseType, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Always a GET, so no request body is sent.
        super(Method.GET, url, errorListener);
        this.responseType = responseType;
        this.headers = headers;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map means the caller set no headers, so the base Request headers are fetched
        // through the wrapper, which calls back into superGetHeaders.
        return headers != null ? headers : safedkGetHeaders(this);
    }

    @Override
    protected void deliverResponse(T response) {
        // When SafeDK has Volley disabled, the wrapper returns without calling the listener, so
        // the caller never sees the result.
        safedkOnResponse(listener, response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Declared outside the try so the parse error report below can include whatever text was
        // decoded; it stays null if decoding itself failed.
        String json = null;
        Exception ex = null;

        try {
            // If SafeDK has Volley disabled, this decodes whatever empty array DexBridge generates
            // instead of the real body.
            json = new String(safedkGetData(response), "UTF-8");

            JSONObject jsonObj = null;

            try {
                jsonObj = new JSONObject(json);
            } catch (JSONException jsonException) {
                // A body that is not a JSON object is only logged here; jsonObj stays null and the
                // check below treats that as a WS error.
                SdkLogger.log(false, LOG_TAG, "Error on JSONObject - " + jsonException.getMessage(), SdkLogger.LogLevel.LOG_DEV);
            }

            // A body that is not JSON, or that carries a non-200 code, is reported as a WS error
            if ( jsonObj == null || ( jsonObj.has(CODE_KEY) && jsonObj.getInt(CODE_KEY) != 200 ) ) {
                // The report needs the game code and user token, so it is skipped unless the
                // session and every link in that chain are present.
                if ( (SdkSession.getInstance() != null) && (SdkSession.getInstance().getGameCode() != null) && (SdkSession.getInstance().getUserProfile() != null) && (SdkSession.getInstance().getUserProfile().getUserToken() != null) ) {
                    ErrorReporter.report(ErrorReporter.Severity.ERROR, ErrorReporter.ErrorCategory.Error, SdkSession.getInstance().getGameCode(), "2500 : WS error", LOG_TAG + " - " + url + " - " + json, SdkSession.getInstance().getUserProfile().getUserToken());
                }
            }

            // Runs even after a WS error report, so a body such as {"code":404} still reaches the
            // listener as a success holding whatever fields Gson could map, with a cache entry
            // taken from the response headers.
            return safedkSuccess(gson.fromJson(json, responseType), safedkParseCacheHeaders(response));
        } catch (Exception e) {
            // Reached on a decoding failure, on a Gson failure, or when getInt cannot read the
            // code as an int, for example {"code":"x"}.
            ex = e;
        }

        // Same precondition as the WS report; this report carries the decoded body, which is null
        // if decoding failed.
        if ( (SdkSession.getInstance() != null) && (SdkSession.getInstance().getGameCode() != null) && (SdkSession.getInstance().getUserProfile() != null) && (SdkSession.getInstance().getUserProfile().getUserToken() != null) ) {
            ErrorReporter.report(ErrorReporter.Severity.ERROR, ErrorReporter.ErrorCategory.Error, SdkSession.getInstance().getGameCode(), "1500 : Parse error", LOG_TAG + " - " + json, SdkSession.getInstance().getUserProfile().getUserToken());
        }

        // Volley routes this to the error listener given to the constructor.
        return safedkError(new ParseError(ex));
    }

    // SafeDK-instrumented Volley calls: each is measured, and skipped when Volley is disabled
    public static Cache.Entry safedkParseCacheHeaders(NetworkResponse response) {
        Logger.d("Volley|SafeDK: Call> Lcom/android/volley/toolbox/HttpHeaderParser;->parseCacheHeaders(Lcom/android/volley/NetworkResponse;)Lcom/android/volley/Cache$Entry;");
        // With Volley disabled, the success response is built with a null cache entry.
        if (!DexBridge.isSDKEnabled("com.android.volley")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.android.volley", "Lcom/android/volley/toolbox/HttpHeaderParser;->parseCacheHeaders(Lcom/android/volley/NetworkResponse;)Lcom/android/volley/Cache$Entry;");
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        instance.stopMeasure("Lcom/android/volley/toolbox/HttpHeaderParser;->parseCacheHeaders(Lcom/android/volley/NetworkResponse;)Lcom/android/volley/Cache$Entry;");
        return entry;
    }

    public static Map safedkGetHeaders(Request request) {
        try {
            Logger.d("Volley|SafeDK: Call> Lcom/android/volley/Request;->getHeaders()Ljava/util/Map;");
            if (!DexBridge.isSDKEnabled("com.android.volley")) {
                // Instead of the real headers, whatever empty Map DexBridge generates is returned.
                return (Map) DexBridge.generateEmptyObject("Ljava/util/Map;");
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.android.volley", "Lcom/android/volley/Request;->getHeaders()Ljava/util/Map;");
            // The cast means only GsonRequest instances may be passed. The call goes to
            // superGetHeaders so the base Request implementation runs instead of the override,
            // which would loop back here when headers is null.
            Map result = ((GsonRequest) request).superGetHeaders();
            instance.stopMeasure("Lcom/android/volley/Request;->getHeaders()Ljava/util/Map;");
            return result;
        } catch (Throwable thrown) {
            // A checked AuthFailureError from the base method leaves through this path unchanged.
            throw rethrow(thrown);
        }
    }

    public static void safedkOnResponse(Response.Listener listener, Object response) {
        Logger.d("Volley|SafeDK: Call> Lcom/android/volley/Response$Listener;->onResponse(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.android.volley")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.android.volley", "Lcom/android/volley/Response$Listener;->onResponse(Ljava/lang/Object;)V");
        // The listener runs between start and stop, so the measured time includes the callback
        // itself.
        listener.onResponse(response);
        instance.stopMeasure("Lcom/android/volley/Response$Listener;->onResponse(Ljava/lang/Object;)V");
    }

    public static Response safedkError(VolleyError error) {
        Logger.d("Volley|SafeDK: Call> Lcom/android/volley/Response;->error(Lcom/android/volley/VolleyError;)Lcom/android/volley/Response;");
        if (!DexBridge.isSDKEnabled("com.android.volley")) {
            // A null Response goes back to Volley in place of the error.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.android.volley", "Lcom/android/volley/Response;->error(Lcom/android/volley/VolleyError;)Lcom/android/volley/Response;");
        Response result = Response.error(error);
        instance.stopMeasure("Lcom/android/volley/Response;->error(Lcom/android/volley/VolleyError;)Lcom/android/volley/Response;");
        return result;
    }

    public static Response safedkSuccess(Object result, Cache.Entry cacheEntry) {
        Logger.d("Volley|SafeDK: Call> Lcom/android/volley/Response;->success(Ljava/lang/Object;Lcom/android/volley/Cache$Entry;)Lcom/android/volley/Response;");
        if (!DexBridge.isSDKEnabled("com.android.volley")) {
            // A null Response goes back to Volley in place of the parsed result.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.android.volley", "Lcom/android/volley/Response;->success(Ljava/lang/Object;Lcom/android/volley/Cache$Entry;)Lcom/android/volley/Response;");
        Response response = Response.success(result, cacheEntry);
        instance.stopMeasure("Lcom/android/volley/Response;->success(Ljava/lang/Object;Lcom/android/volley/Cache$Entry;)Lcom/android/volley/Response;");
        return response;
    }

    public static byte[] safedkGetData(NetworkResponse response) {
        Logger.d("Volley|SafeDK: Field> Lcom/android/volley/NetworkResponse;->data:[B");
        if (!DexBridge.isSDKEnabled("com.android.volley")) {
            return (byte[]) DexBridge.generateEmptyObject("[B");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.android.volley", "Lcom/android/volley/NetworkResponse;->data:[B");
        byte[] data = response.data;
        instance.stopMeasure("Lcom/android/volley/NetworkResponse;->data:[B");
        return data;
    }

    // Rethrows any throwable without declaring it
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The cast to E is erased at runtime, so the original throwable is thrown as is. The
        // method never returns, and the throw at the call site only satisfies the compiler.
        throw (E) thrown;
    }

    /**
     * Gives the static wrapper a way to reach Request.getHeaders, which it cannot call through
     * super.
     */
    private Map superGetHeaders() throws AuthFailureError {
        return super.getHeaders();
    }

}
