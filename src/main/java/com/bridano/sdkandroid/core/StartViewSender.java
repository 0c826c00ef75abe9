/*
 * Sends one start-view (impression) request from the constructor itself. After checking the
 * session, view state and network, it waits for the advertising ID, builds a JSON body of game,
 * user and placement fields, and posts it with Volley. A 201 reply writes the view code and
 * network code into the shared ViewState, which is then handed to the callback; every other
 * outcome is logged and, when a placement code and user token exist, sent to ErrorReporter under a
 * numbered label. The request carries a StartViewRetryPolicy built from 3000, 2, 2.0 and the same
 * arguments, and is added to the queue from RequestQueueHolder.
 */
package com.bridano.sdkandroid.core;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class in charge of sending a start view (impression) request to the WS.
 */
public class StartViewSender {

    /** TAG for logs */
    private static final String logTag = "SendStartRequest";
    /** Separator for errors added */
    private final static String separator = " - ";

    /**
     * Constructor. Will send a request to get a viewCode link to the impression of the user with the WS.
     *
     * @param session The current session object for the game
     * @param startViewUrl The URL of the Start View WS
     * @param viewState The current State of the View (with View Code, Network Code, Campaign Code or Placement Code according to the state)
     * @param callback A callback to execute when the request succeeded
     * @param playerResolution A value passed on to the retry policy
     * @param duration The elapsed time in milliseconds, sent as the event delta
     */
    public StartViewSender(final AdSession session,
                           final String startViewUrl,
                           final ViewState viewState,
                           final ViewListener callback,
                           final int playerResolution,
                           final int duration) {
        // A null session or view state makes the constructor do nothing at all: no request, no
        // callback and no error report.
        if (session != null) {
            // The network check below also ends silently when offline, so in these three cases the
            // callback never fires and nothing is reported.
            if (viewState != null) {
                // If there is no network, there is no try to send a request !
                if (NetworkUtils.isNetworkAvailable(session.getContext().getApplicationContext())) {
                    // Asynchronously getter that will retrieve shared advertising id (GOOGLE ID)
                    AdvertisingInfoLoader.load(new AdvertisingInfoCallback() {
                        // Everything from here runs asynchronously once AdvertisingInfoLoader
                        // hands back the advertising info, so the constructor returns before the
                        // request is even built; the info's ID becomes the uuid field.
                        @Override
                        public void onAdvertisingInfo(AdvertisingIdClient.Info advertisingIdInfo) {
                            // The JSON to send create with the WS params
                            JSONObject data = new JSONObject();
                            // The body sent is {"entity": {...}}: entity collects the fields and
                            // is wrapped into data at the end of the try block.
                            JSONObject entity = new JSONObject();
                            try {
                                entity.put("gameCode", session.getGameCode());
                                entity.put("uuid", advertisingIdInfo.getId());
                                entity.put("campaignCode", viewState.getCampaignCode());
                                entity.put("placementCode", viewState.getPlacementCode());
                                entity.put("eventDate", NetworkUtils.formatIsoDate(Locale.ENGLISH));
                                // Milliseconds become seconds for the WS, e.g. a duration of 2500
                                // gives 2.5, and 0 gives 0.
                                double eventDelta = duration == 0 ? 0 : (duration / 1000.0);
                                entity.put("eventDelta", eventDelta);
                                // A missing profile or gender falls back to the UNDEFINED gender's
                                // string, so the gender key is always present.
                                entity.put("gender",
                                        session.getUserProfile() == null || session.getUserProfile().getGender() == null ?
                                                UserProfile.Gender.UNDEFINED.toString() : session.getUserProfile().getGender().toString());
                                // birthYear and userAppId fall back to an empty string for the
                                // same reason.
                                entity.put("birthYear",
                                        session.getUserProfile() == null || session.getUserProfile().getBirthYear() == null ?
                                                "" : session.getUserProfile().getBirthYear());
                                entity.put("userAppId",
                                        session.getUserProfile() == null || session.getUserProfile().getUserAppId() == null ?
                                                "" : session.getUserProfile().getUserAppId());
                                entity.put("os", "android");
                                // referer is the host app's package name taken from the session
                                // context.
                                entity.put("referer", session.getContext() == null ? "" : session.getContext().getPackageName());
                                data.put("entity", entity);
                            } catch (JSONException el) {
                                // Build errors are always logged, but reported only when both a
                                // placement code and a user token are known; the same nested
                                // checks recur in every handler below.
                                SdkLog.log(false, logTag, el.getMessage(), SdkLog.LogLevel.LOG_ERROR);
                                if (session.getAdUnit() != null && session.getAdUnit().getPlacementCode() != null) {
                                    if (session.getUserProfile() != null && session.getUserProfile().getUserToken() != null) {
                                        // The report includes the partly built entity and the
                                        // exception message under label 1000.
                                        ErrorReporter.report(ErrorReporter.ErrorSeverity.ERROR,
                                                ErrorReporter.ErrorCategory.Error,
                                                session.getAdUnit().getPlacementCode(),
                                                "1000 : Parse error",
                                                "SendStartRequest" + separator + entity.toString() + separator + el.getMessage(),
                                                session.getUserProfile().getUserToken());
                                    }
                                }
                            }

                            // The request
                            JsonObjectRequest jsonObjReq = new JsonObjectRequest(startViewUrl, data,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            try {
                                                // Only 201 counts as success; any other code is
                                                // turned into an exception so it is handled by the
                                                // catch blocks below instead of reaching the
                                                // callback.
                                                if (response.getInt("code") == 201) {
                                                    StartViewResponse startResponse = new StartViewResponse();
                                                    // This entity is the reply's data.entity object, not
                                                    // the request body; a missing data or entity key
                                                    // throws JSONException and ends in the 1500 report.
                                                    JSONObject entity = response.getJSONObject("data").getJSONObject("entity");

                                                    startResponse.setCode(response.getInt("code"));
                                                    // getString throws when the error key is absent, so
                                                    // even a 201 reply without that key is treated as a
                                                    // parse failure.
                                                    startResponse.setError(response.getString("error"));
                                                    // viewCode and networkCode are optional; an absent
                                                    // key leaves that field of startResponse unset.
                                                    if (entity.has("viewCode")) {
                                                        startResponse.setViewCode(entity.getString("viewCode"));
                                                    }
                                                    if (entity.has("networkCode")) {
                                                        startResponse.setNetworkCode(entity.getString("networkCode"));
                                                    }

                                                    SdkLog.log(false, logTag, "Start view request successly sent !", SdkLog.LogLevel.LOG_DEV);

                                                    // The view state is updated before the callback, so
                                                    // the listener receives the new codes in the same
                                                    // object the caller passed in.
                                                    viewState.setNetworkCode(startResponse.getNetworkCode());
                                                    viewState.setViewCode(startResponse.getViewCode());

                                                    // The callback is cast to ViewCallback to reach
                                                    // onViewReady; a null callback simply skips the
                                                    // notification.
                                                    if (callback != null) {
                                                        ((ViewCallback) callback).onViewReady(viewState);
                                                    }
                                                } else {
                                                    throw new BadStatusCodeException("Bad status code : " + response.getInt("code"));
                                                }
                                            } catch (JSONException e) {
                                                // Reached for malformed replies; the whole response
                                                // JSON goes into the 1500 report.
                                                SdkLog.log(false, logTag, e.getMessage(), SdkLog.LogLevel.LOG_ERROR);
                                                if (session.getAdUnit() != null && session.getAdUnit().getPlacementCode() != null) {
                                                    if (session.getUserProfile() != null && session.getUserProfile().getUserToken() != null) {
                                                        ErrorReporter.report(ErrorReporter.ErrorSeverity.ERROR,
                                                                ErrorReporter.ErrorCategory.Error,
                                                                session.getAdUnit().getPlacementCode(),
                                                                "1500 : Parse error",
                                                                "SendStartRequest" + separator + response.toString(),
                                                                session.getUserProfile().getUserToken());
                                                    }
                                                }
                                            } catch (Exception l) {
                                                // Catches any other exception; the report carries
                                                // the URL and the raw response under label 2500, and
                                                // the message is logged afterwards.
                                                if (session.getAdUnit() != null && session.getAdUnit().getPlacementCode() != null) {
                                                    if (session.getUserProfile() != null && session.getUserProfile().getUserToken() != null) {
                                                        ErrorReporter.report(ErrorReporter.ErrorSeverity.ERROR,
                                                                ErrorReporter.ErrorCategory.Error,
                                                                session.getAdUnit().getPlacementCode(),
                                                                "2500 : WS error",
                                                                "SendStartRequest" + separator + startViewUrl + separator + response,
                                                                session.getUserProfile().getUserToken());
                                                    }
                                                }
                                                SdkLog.log(false, logTag, l.getMessage(), SdkLog.LogLevel.LOG_ERROR);
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Timeouts and server errors take a separate path that tries
                                    // to read a JSON error body from the reply; all other Volley
                                    // errors go straight to the 2503 report.
                                    if (error instanceof TimeoutError || error instanceof ServerError) {
                                        try {
                                            // Both stay null unless a body is present and parses,
                                            // which is what gates the 2501 report.
                                            String json = null; JSONObject jsonData = null;
                                            // When there is no network response or no body,
                                            // nothing is decoded and no 2501 report is made.
                                            if(error.networkResponse != null && error.networkResponse.data != null) {
                                                // The raw body bytes are decoded as UTF-8 text
                                                // before parsing.
                                                json = new String(error.networkResponse.data, "UTF8");
                                                // Making sure it is a JSON error sent by the WS
                                                try {
                                                    // A body that is not a JSON object is logged and
                                                    // leaves jsonData null, which suppresses the report
                                                    // below.
                                                    jsonData = new JSONObject(json);
                                                } catch (JSONException el) {
                                                    SdkLog.log(false, logTag, el.getMessage(), SdkLog.LogLevel.LOG_ERROR);
                                                }
                                            }
                                            // The 2501 report needs the parsed body plus a
                                            // placement code and user token; it lists the URL, the
                                            // body and the error message.
                                            if (jsonData != null && session.getAdUnit() != null && session.getAdUnit().getPlacementCode() != null) {
                                                if (session.getUserProfile() != null && session.getUserProfile().getUserToken() != null) {
                                                    ErrorReporter.report(ErrorReporter.ErrorSeverity.ERROR,
                                                            ErrorReporter.ErrorCategory.Error,
                                                            session.getAdUnit().getPlacementCode(),
                                                            "2501 : Connection failed",
                                                            "SendStartRequest" + separator
                                                                    + startViewUrl + separator
                                                                    + jsonData + separator
                                                                    + error.getMessage(),
                                                            session.getUserProfile().getUserToken());
                                                }
                                            }
                                            // Returning here means timeouts and server errors
                                            // never reach the 2503 report or the final log,
                                            // whether or not 2501 was sent; only an exception
                                            // thrown in this block lets them fall through.
                                            return;
                                        } catch (Exception e) {
                                            // Report the exception raised while handling the failed StartView
                                            CrashReporter.getInstance(session.getContext()).report(e,
                                                    Thread.currentThread().getStackTrace(),
                                                    session.sessionId);
                                            // After the exception goes to CrashReporter with the
                                            // current stack and the session ID, it is logged and
                                            // execution continues to the generic report below.
                                            SdkLog.log(false, logTag, e.getMessage(), SdkLog.LogLevel.LOG_ERROR);
                                        }
                                    }

                                    // Any other error, or a timeout or server error whose handling
                                    // threw, is reported as 2503 with the view, campaign and
                                    // placement codes from the view state.
                                    if (session.getAdUnit() != null && session.getAdUnit().getPlacementCode() != null) {
                                        if (session.getUserProfile() != null && session.getUserProfile().getUserToken() != null) {
                                            ErrorReporter.report(ErrorReporter.ErrorSeverity.ERROR,
                                                    ErrorReporter.ErrorCategory.Error,
                                                    session.getAdUnit().getPlacementCode(),
                                                    "2503 : Start/CompleteView aborted",
                                                    "SendStartRequest" + separator
                                                            + viewState.getViewCode() + separator
                                                            + viewState.getCampaignCode() + separator
                                                            + viewState.getPlacementCode() + separator
                                                            + error.getMessage(),
                                                    session.getUserProfile().getUserToken());
                                        }
                                    }
                                    // No error path calls the callback, so callers see a failure
                                    // only as the absence of onViewReady.
                                    SdkLog.log(false, logTag, "Impossible to send the start view request !", SdkLog.LogLevel.LOG_DEV);
                                }
                            });

                            // Add a custom RetryPolicy on the request
                            jsonObjReq.setRetryPolicy(new StartViewRetryPolicy(3000,
                                    2,
                                    2.0F,
                                    session,
                                    startViewUrl,
                                    viewState,
                                    callback,
                                    playerResolution,
                                    duration,
                                    null));

                            // Add the request to the RequestQueue.
                            RequestQueueHolder.getInstance(session.getContext()).add(jsonObjReq);
                        }
                    });
                }
            }
        }
    }
}
