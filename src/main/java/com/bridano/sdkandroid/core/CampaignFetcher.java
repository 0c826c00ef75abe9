/*
 * Builds a campaign query URL from the session, the advertising ID info and the display metrics,
 * then queues a Volley request whose parsed CampaignsResponse is passed to the callback. All the
 * work starts in the constructor. It returns silently when the session or ad request is null or no
 * network is available. Otherwise it hands an AdInfoCallback to TaskExecutor, and the URL is built
 * and the request queued inside onAdInfoReceived. Failures in the shown code never reach the
 * callback: they are logged and, when the placement id and user token exist, sent to
 * ErrorReporter.
 */
package com.bridano.sdkandroid.core;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class CampaignFetcher
{
    /**
     * Used as the prefix of error report details and as the log tag when the error body fails to
     * parse.
     */
    private static final String TAG = "FetchCampaignsTask";

    /**
     * Creating an instance starts the fetch, and the object keeps no state. A null callback means
     * a successful response is only logged.
     */
    public CampaignFetcher(final SdkSession session, final String baseUrl, final AdRequest2 adRequest, final CampaignCallback callback)
    {
        // The session's context is dereferenced here with no null check, so it must be set before
        // construction, even though later lines test it.
        if(session == null || adRequest == null || !NetworkUtils.isNetworkAvailable(session.getContext().getApplicationContext()))
            return;
        TaskExecutor.execute(new AdInfoCallback()
        {

            @Override
            public void onAdInfoReceived(AdvertisingIdClient.Info info)
            {
                // Parameters are appended after any query already in baseUrl, and Uri.Builder
                // encodes each value.
                Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
                builder.appendQueryParameter("uuid", info.getId());
                // Sends "1" when limit ad tracking is enabled and "0" otherwise.
                builder.appendQueryParameter("lmt", (info.isLimitAdTrackingEnabled() ? 1 : 0) + "");
                builder.appendQueryParameter("locale", session.getLocale() != null ? session.getLocale().toString() : "unknown");
                builder.appendQueryParameter("os", "android");
                builder.appendQueryParameter("deviceCode", android.os.Build.MODEL);
                builder.appendQueryParameter("osVersion", String.valueOf(android.os.Build.VERSION.SDK_INT));
                builder.appendQueryParameter("sdkVersion", session.getSdkVersion());
                // An empty default-locale language is sent as "unknown".
                builder.appendQueryParameter("language", Locale.getDefault().getLanguage().isEmpty() ? "unknown" : Locale.getDefault().getLanguage());
                builder.appendQueryParameter("connectivity", session.getConnectivity());
                builder.appendQueryParameter("nb", String.valueOf(adRequest.getCount()));

                // With no profile or gender, the UNDEFINED name is sent. Birth year and app user
                // id fall back to empty strings, but the parameters are still included.
                builder.appendQueryParameter("gender", (session.getUserProfile() != null && session.getUserProfile().getGender() != null) ? session.getUserProfile().getGender().toString() : UserProfile.Gender.UNDEFINED.toString());
                builder.appendQueryParameter("birth_year", (session.getUserProfile() != null && session.getUserProfile().getBirthYear() != null) ? session.getUserProfile().getBirthYear() : "");
                builder.appendQueryParameter("user_app_id", (session.getUserProfile() != null && session.getUserProfile().getUserAppId() != null) ? session.getUserProfile().getUserAppId() : "");

                // The metrics start at zero. If no WindowManager is available, the checks below
                // drop density and screenSize instead of sending zeros.
                final DisplayMetrics metrics = new DisplayMetrics();
                if(session.getContext() != null && session.getContext().getApplicationContext() != null && session.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE) != null)
                {
                    WindowManager wm = (WindowManager) session.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    if(wm != null)
                        wm.getDefaultDisplay().getMetrics(metrics);
                }

                if(metrics.densityDpi > 0)
                    builder.appendQueryParameter("density", "" + metrics.densityDpi);
                // For example, a width of 1080 and a height of 1920 are sent as "1080x1920".
                if(metrics.widthPixels > 0 && metrics.heightPixels > 0)
                    builder.appendQueryParameter("screenSize", metrics.widthPixels + "x" + metrics.heightPixels);
                builder.appendQueryParameter("referer", session.getContext() != null && session.getContext().getPackageName() != null ? session.getContext().getPackageName() : "");

                URL url = null;
                try
                {
                    // Converting to java.net.URL validates the built string. On failure url stays
                    // null and the method returns below.
                    url = new URL(builder.build().toString());
                }
                catch(Exception e)
                {
                    SdkLogger.log(false, "com.bridano.sdkandroid", e.getMessage(), SdkLogger.LogLevel.LOG_ERROR);
                    // The "2008" report is sent only when the placement id, locale and user token
                    // all exist, because each is used to build it.
                    if(adRequest.getPlacementId() != null && session.locale != null && session.getUserProfile() != null && session.getUserProfile().getUserToken() != null)
                        ErrorReporter.report(ErrorReporter.ErrorSeverity.ERROR, ErrorReporter.ErrorCategory.Error, adRequest.getPlacementId(), "2008 : URL not supported", TAG + " - " + session.locale.toString() + " - " + e.getMessage(), session.getUserProfile().getUserToken());
                }

                if(url == null || url.toString() == null)
                    return;

                // This is a final copy so the error listener can include the requested URL in its
                // report.
                final URL url1 = url;
                GsonRequest request = new GsonRequest<CampaignsResponse>(url.toString(), CampaignsResponse.class, null, new Response.Listener<CampaignsResponse>()
                {

                    @Override
                    public void onResponse(CampaignsResponse campaigns)
                    {
                        SdkLogger.log(DebugConfig.getInstance() != null && DebugConfig.getInstance().isDebug() && DebugConfig.getInstance().isDebug(), "com.bridano.sdkandroid", "[BridaNo] Processing the list of available videos for your app.", SdkLogger.LogLevel.LOG_INFO);

                        if(callback != null)
                            callback.onCampaignsLoaded(campaigns);
                    }
                }, new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Only timeouts and server errors are examined and reported. Any other
                        // VolleyError produces just an info log.
                        if(error instanceof TimeoutError || error instanceof ServerError)
                        {
                            try
                            {
                                JSONObject json = null;
                                if(error.networkResponse != null && error.networkResponse.data != null)
                                {
                                    // The error body is decoded as UTF-8. A body that is not JSON
                                    // leaves json null, and then no "2501" report is sent. The
                                    // placement id comes from the session's ad request, not the
                                    // constructor argument.
                                    String jsonString = new String(error.networkResponse.data, "UTF8");
                                    try
                                    {
                                        json = new JSONObject(jsonString);
                                    }
                                    catch(JSONException e)
                                    {
                                        SdkLogger.log(false, TAG, e.getMessage(), SdkLogger.LogLevel.LOG_ERROR);
                                    }
                                }

                                if(json != null && session.getAdRequest() != null && session.getAdRequest().getPlacementId() != null && session.getUserProfile() != null && session.getUserProfile().getUserToken() != null)
                                    ErrorReporter.report(ErrorReporter.ErrorSeverity.ERROR, ErrorReporter.ErrorCategory.Error, session.getAdRequest().getPlacementId(), "2501 : Connection failed", TAG + " - " + url1.toString() + " - " + json + " - " + error.getMessage(), session.getUserProfile().getUserToken());

                                SdkLogger.log(DebugConfig.getInstance() != null && DebugConfig.getInstance().isDebug() && DebugConfig.getInstance().isDebug(), "com.bridano.sdkandroid", "[BridaNo] Bridano could not retrieve the list of videos due to a network error, retrying soon", SdkLogger.LogLevel.LOG_INFO);
                            }
                            catch(Exception e)
                            {
                                SdkLogger.log(false, "com.bridano.sdkandroid", e.getMessage(), SdkLogger.LogLevel.LOG_ERROR);
                                // Any exception raised while handling the error goes to
                                // CrashReporter rather than propagating out of the Volley
                                // listener.
                                CrashReporter.getInstance(session.getContext()).reportCrash(e, Thread.currentThread().getStackTrace(), session.locale);
                            }
                        }
                        else
                            SdkLogger.log(false, "com.bridano.sdkandroid", "The new campaigns receive are truncated, retry in few time !", SdkLogger.LogLevel.LOG_INFO);
                    }
                });

                int socketTimeout = 3000; // 3 seconds
                // The initial timeout is 3000 ms with up to two retries and a backoff multiplier
                // of 2. Volley grows the timeout by current × 2 each retry: 3000, then 9000, then
                // 27000 ms.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 2.0f);
                request.setRetryPolicy(policy);

                SdkLogger.log(DebugConfig.getInstance() != null && DebugConfig.getInstance().isDebug() && DebugConfig.getInstance().isDebug(), "com.bridano.sdkandroid", "[BridaNo] Retrieving the list of available videos for your app.", SdkLogger.LogLevel.LOG_INFO);


                // The queue runs the request asynchronously, and the outcome arrives only through
                // the two listeners above.
                RequestQueueHolder.getInstance(session.getContext()).add(request);
            }
        });
    }
}
