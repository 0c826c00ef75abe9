/*
 * Sends the SDK's init call, which carries a JSON body describing the game, device, locale and
 * cached videos to the URL in the request info, and hands the parsed ApiResponse to the init
 * callback. The constructor builds the body, wraps it in a JSON request with a 3000 ms retry
 * policy and adds it to the queue from RequestQueueHolder, so creating the object is what sends
 * the request. On failure, only timeouts and server errors are examined further; they are reported
 * as connection failures when the error body parses as JSON. Static wrappers route each Volley
 * call through SafeDK, which times it and returns a default when Volley is disabled.
 */
package com.bridano.sdkandroid.core;

import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class InitRequestSender {

    /**
     * Used as the log tag and as the prefix of the connection-failure report detail.
     */
    private static final String LOG_TAG = "SendInitRequest";

    /**
     * callback may be null, in which case a successful response is dropped.
     */
    public InitRequestSender(SdkContext sdkContext, RequestInfo requestInfo, final InitCallback callback) {

        if (sdkContext == null || requestInfo == null) {
            // Without either argument nothing is sent and the callback never runs.
            return;
        }

        JSONObject postData = new JSONObject();

        try {
            postData.put("gameCode", sdkContext.getGameCode());
            // A missing SDK locale is sent as "unknown" rather than left out.
            postData.put("locale", (sdkContext.getLocale()!=null) ? sdkContext.getLocale().toString() : "unknown");
            postData.put("os", "android");
            postData.put("deviceCode", Build.MODEL);
            // Sent as the API level integer, for example 33, not the release name.
            postData.put("osVersion", Build.VERSION.SDK_INT);
            postData.put("sdkVersion", sdkContext.getSdkVersion());
            // This is the device's default language, which is separate from the SDK locale sent
            // above.
            postData.put("language", Locale.getDefault().getLanguage());
            postData.put("cachedVideos", CachedVideoSerializer.serialize(sdkContext.getContext()));
        } catch (JSONException jsonException) {
            // A failed put keeps the fields set before it in the body, and the request is still
            // sent.
            SdkLogger.log(false, LOG_TAG, jsonException.getMessage(), SdkLogger.LogLevel.LOG_ERROR);
        } catch (Exception e) {
            SdkLogger.log(false, LOG_TAG, e.getMessage(), SdkLogger.LogLevel.LOG_ERROR);
        }

        SdkJsonRequest initRequest = safedkNewJsonRequest(
                requestInfo.getUrl(),
                ApiResponse.class,
                postData,
                new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // Volley delivers here with the ApiResponse parsed by SdkJsonRequest.
                        if (callback != null) {
                            callback.onInit(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only timeouts and server errors go on to the report; any other error is
                        // logged at info level and dropped.
                        if ( !(error instanceof TimeoutError) && !(error instanceof ServerError) ) {
                            SdkLogger.log(false, LOG_TAG, "Fail to init the BridaNo SDK due to " + error.getCause() + ". Sending report to BridaNo...", SdkLogger.LogLevel.LOG_INFO);
                            return;
                        }

                        try {
                            JSONObject jsonObject = null;
                            // With no network response or no body, jsonObject stays null and the
                            // report below is skipped.
                            if ( (error.networkResponse != null) && (safedkGetResponseData(error.networkResponse) != null) ) {
                                // The body is decoded as UTF-8; one that is not a JSON object is
                                // logged and leaves jsonObject null.
                                String json = new String(safedkGetResponseData(error.networkResponse), "UTF8");

                                try {
                                    jsonObject = new JSONObject(json);
                                } catch (JSONException jsonException) {
                                    SdkLogger.log(false, LOG_TAG, jsonException.getMessage(), SdkLogger.LogLevel.LOG_ERROR);
                                }
                            }

                            // A report needs a parsed body, a game id and a user id. For example,
                            // a server error with body {"error":"x"} and a known user is sent as
                            // 2501 with the URL, body and error message.
                            if ((jsonObject != null) && (requestInfo.getGameId() != null) && (sdkContext.getUser() != null) && (sdkContext.getUser().getUserId() != null)) {
                                ErrorReporter.report(ErrorReporter.Severity.ERROR, ErrorReporter.ErrorCategory.Error, requestInfo.getGameId(), "2501 : Connection failed", LOG_TAG + " - " + requestInfo.getUrl()+ " - " + jsonObject + " - " + error.getMessage(), sdkContext.getUser().getUserId());
                            }
                        } catch (Exception e) {
                            // Any failure while decoding or reporting goes to the crash reporter
                            // with this thread's stack and the context's locale, and is then
                            // logged.
                            CrashReporter.forContext(sdkContext.getContext()).report(e, Thread.currentThread().getStackTrace(), sdkContext.locale);
                            SdkLogger.log(false, LOG_TAG, e.getMessage(), SdkLogger.LogLevel.LOG_ERROR);
                        }
                    }
                }
        );
        // Start at 3000 ms with Volley's default retry count and backoff multiplier. DefaultRetryPolicy
        // adds timeout × multiplier on each retry. All three wrappers
        // return null when Volley is disabled, so none of them dereferences a null request.
        safedkSetRetryPolicy(initRequest, safedkNewRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        SdkLogger.log(false, LOG_TAG, "Trying to send init request for this game. Proceeding...", SdkLogger.LogLevel.LOG_INFO);
        // Adding the request to the queue starts it, and the listeners above run when it
        // completes.
        RequestQueueHolder.getQueue(sdkContext.getContext()).add(initRequest);
    }

    // SafeDK-instrumented Volley calls: each is measured, and skipped when Volley is disabled
    public static DefaultRetryPolicy safedkNewRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier){
        Logger.d("Volley|SafeDK: Call> Lcom/android/volley/DefaultRetryPolicy;-><init>(IIF)V");
        if (!DexBridge.isSDKEnabled("com.android.volley")) {
            // With Volley disabled, a null policy is returned.
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.android.volley", "Lcom/android/volley/DefaultRetryPolicy;-><init>(IIF)V");
        DefaultRetryPolicy result = new DefaultRetryPolicy( timeoutMs,  maxRetries,  backoffMultiplier);
        StartTimeStats.getInstance().stopMeasure("Lcom/android/volley/DefaultRetryPolicy;-><init>(IIF)V");
        return result;
    }

    public static SdkJsonRequest safedkNewJsonRequest(String url, Class responseType, JSONObject postData,
                                                      Response.Listener listener, Response.ErrorListener errorListener) {
        Logger.d("Volley|SafeDK: Call> Lcom/bridano/sdkandroid/core/vrt5m6ixhj;-><init>(Ljava/lang/String;Ljava/lang/Class;Lorg/json/JSONObject;Lcom/android/volley/Response$Listener;Lcom/android/volley/Response$ErrorListener;)V");
        if (!DexBridge.isSDKEnabled("com.android.volley")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.android.volley", "Lcom/bridano/sdkandroid/core/vrt5m6ixhj;-><init>(Ljava/lang/String;Ljava/lang/Class;Lorg/json/JSONObject;Lcom/android/volley/Response$Listener;Lcom/android/volley/Response$ErrorListener;)V");
        // Raw types pass the listeners through unchecked, and responseType decides what the
        // request parses into.
        SdkJsonRequest request = new SdkJsonRequest<>(url, responseType, postData, listener, errorListener);
        instance.stopMeasure("Lcom/bridano/sdkandroid/core/vrt5m6ixhj;-><init>(Ljava/lang/String;Ljava/lang/Class;Lorg/json/JSONObject;Lcom/android/volley/Response$Listener;Lcom/android/volley/Response$ErrorListener;)V");
        return request;
    }

    public static Request safedkSetRetryPolicy(SdkJsonRequest request, RetryPolicy retryPolicy){
        Logger.d("Volley|SafeDK: Call> Lcom/bridano/sdkandroid/core/vrt5m6ixhj;->setRetryPolicy(Lcom/android/volley/RetryPolicy;)Lcom/android/volley/Request;");
        if (!DexBridge.isSDKEnabled("com.android.volley")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.android.volley", "Lcom/bridano/sdkandroid/core/vrt5m6ixhj;->setRetryPolicy(Lcom/android/volley/RetryPolicy;)Lcom/android/volley/Request;");
        // Volley's setRetryPolicy returns the request itself; the constructor ignores this result.
        Request result = request.setRetryPolicy( retryPolicy);
        instance.stopMeasure("Lcom/bridano/sdkandroid/core/vrt5m6ixhj;->setRetryPolicy(Lcom/android/volley/RetryPolicy;)Lcom/android/volley/Request;");
        return result;
    }

    public static byte[] safedkGetResponseData(NetworkResponse response) {
        Logger.d("Volley|SafeDK: Field> Lcom/android/volley/NetworkResponse;->data:[B");
        if (!DexBridge.isSDKEnabled("com.android.volley")) {
            // With Volley disabled, the caller decodes whatever empty array DexBridge generates as
            // the error body.
            return (byte[]) DexBridge.generateEmptyObject("[B");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.android.volley", "Lcom/android/volley/NetworkResponse;->data:[B");
        byte[] data = response.data;
        instance.stopMeasure("Lcom/android/volley/NetworkResponse;->data:[B");
        return data;
    }
}
