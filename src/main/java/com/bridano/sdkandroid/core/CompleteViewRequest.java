/*
 * Posts a view's outcome, with its status and elapsed time, to the given URL and turns the reply
 * into the developer callback. The constructor does all the work. When session, view info and
 * network are present, it fetches advertising info through TaskExecutor and builds the JSON body
 * inside that callback. It then queues a Volley request carrying a StartViewRetryPolicy. The two
 * listeners each build a status/reward map, then either deliver it to the session callback or
 * store it as pending data. The static helpers wrap Volley and advertising-id access in logged,
 * timed calls gated by DexBridge.
 */
package com.bridano.sdkandroid.core;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.bridano.sdkandroid.core.ErrorReporter.ErrorCategory;
import com.bridano.sdkandroid.core.ErrorReporter.ErrorLevel;
import com.bridano.sdkandroid.core.SdkLog.LogLevel;
import com.bridano.sdkandroid.core.UserProfile.Gender;
import com.bridano.sdkandroid.core.BridaNoBase.VCData;
import com.bridano.sdkandroid.core.BridaNoBase.VCStatusCode;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class CompleteViewRequest {

	/** The separator used to format WS error.*/
	private static final String SEPARATOR = " - ";

	/** The tag for the logs produced by this class.*/
	private static final String TAG = "SendCompleteRequest";

	/**
	 * 
	 * param : secondsElapsed Time elapsed since the start of the advert, in milliseconds.
	 * **/
	public CompleteViewRequest(
			final SdkSession session,
			final String url,
			final ViewInfo viewInfo,
			final String status,
			final ViewHandle viewHandle,
			final int nbAttempt,
			final int secondsElapsed) {
		// If the session or view info is null or no network is available, nothing is sent, no
		// error is reported and the developer callback never fires for this view.
		if (session != null && viewInfo != null
				&& NetworkUtils.isNetworkAvailable(session.getContext().getApplicationContext())) {
			// Compute json body thanks to passing information in arguments.
			TaskExecutor.fetchAdvertisingInfo(new AdInfoCallback(){

				@Override
				public void onInfoLoaded(AdvertisingIdClient.Info info) {

			// The server expects the fields nested under an "entity" key, so entityData is built
			// first and wrapped at the end.
			final JSONObject postCompleteData = new JSONObject();
			final JSONObject entityData = new JSONObject();
			try {
				entityData.put("gameCode", session.getGameCode());
				// The advertising id from the fetched info serves as the device identifier in the
				// body.
				entityData.put("uuid", getAdvertisingId(info));
				entityData.put("campaignCode", viewInfo.getCampaignCode());
				entityData.put("placementCode", viewInfo.getPlacementCode());
				// UTC timestamp in the yyyy-MM-dd'T'HH:mm:ss'Z' pattern, formatted with English
				// locale so digits and separators stay ASCII whatever the device locale.
				entityData.put("eventDate", NetworkUtils.formatIsoDate(Locale.ENGLISH));
				final double eventDelta;
				// Milliseconds become fractional seconds. For example, 4500 gives 4.5 and 0 gives
				// 0.0.
				if (secondsElapsed == 0)
					eventDelta = 0;
				else
					eventDelta = secondsElapsed / 1000.0;
				entityData.put("eventDelta", eventDelta);
				entityData.put("status", status);
				entityData.put("viewCode", viewInfo.getViewCode());
				entityData.put("networkCode", viewInfo.getNetworkCode());
				// Missing profile data falls back to placeholders instead of omitting the key: the
				// UNDEFINED gender name, and an empty string for birth year and user app id.
				entityData.put("gender",
						session.getUserProfile() != null
								&& session.getUserProfile().getGender() != null ? session.getUserProfile()
								.getGender().toString() : Gender.UNDEFINED.toString());
				entityData.put("birthYear",
						session.getUserProfile() != null
								&& session.getUserProfile().getBirthYear() != null ? session.getUserProfile()
								.getBirthYear() : "");
				entityData.put("userAppId",
						session.getUserProfile() != null
								&& session.getUserProfile().getUserAppId() != null ? session.getUserProfile()
								.getUserAppId() : "");
				entityData.put("os", "android");
				// The host app's package name identifies the caller, or an empty string when the
				// context or name is missing.
				entityData.put("referer",
						session.getContext() != null
								&& session.getContext().getPackageName() != null ? session.getContext()
								.getPackageName() : "");

				postCompleteData.put("entity", entityData);
			} catch (Exception e) {
				// A failure while filling the body is logged and reported as "1000 : Parse error"
				// only when placement code and user token exist. The request is still sent
				// afterwards with whatever fields were added before the failure; if it failed
				// before the wrap, the body has no "entity".
				SdkLog.log(false, TAG, e.getMessage(), LogLevel.LOG_ERROR);
				if (session.getPlacement() != null
						&& session.getPlacement().getPlacementCode() != null
						&& session.getUserProfile() != null
						&& session.getUserProfile().getUserToken() != null)
					ErrorReporter.report(ErrorLevel.ERROR, ErrorCategory.Error, session
							.getPlacement().getPlacementCode(), "1000 : Parse error", TAG
							+ SEPARATOR + entityData.toString() + SEPARATOR + e.getMessage(), session
							.getUserProfile().getUserToken());
			}
			// Volley later calls exactly one of the two listeners.
			JsonObjectRequest request = createJsonObjectRequest(
					url,
					postCompleteData,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							handleResponse(response);
						}

						/**
						 * Expects a response with code 201 whose data.entity holds
						 * the view status and the reward amount.
						 */
						public void handleResponse(JSONObject response) {

							// Status and reward start as error and null, so any failed parse path
							// ends as an error result.
							VCStatusCode statusCode = VCStatusCode.VC_STATUS_CODE_ERROR;
							String reward = null;

							try {

								//Get the root object.
								final int code = response.getInt("code");
								// A non-201 code throws BadStatusCodeException, which lands in the
								// generic catch below and is reported as a WS error, not a parse
								// error.
								if (code != 201)
									throw new BadStatusCodeException("Bad status code : " + response.getInt("code"));
								final JSONObject dataObject = response.getJSONObject("data");
								final JSONObject entityObject = dataObject.getJSONObject("entity");

								//Get the status code.
								statusCode = entityObject.getString("status").equals("COMPLETE") ? VCStatusCode.VC_STATUS_CODE_SUCCESS: VCStatusCode.VC_STATUS_CODE_ERROR;

								//Get the gains.
								reward = entityObject.getString("rewardAmount");

							} catch (JSONException e) {
								// A missing key or wrong JSON type lands here, with code 1500 and
								// the whole reply in the report.
								statusCode = VCStatusCode.VC_STATUS_CODE_ERROR;
								if (session.getPlacement() != null
										&& session.getPlacement().getPlacementCode() != null
										&& session.getUserProfile() != null
										&& session.getUserProfile().getUserToken() != null)
									ErrorReporter.report(ErrorLevel.ERROR, ErrorCategory.Error,
											session.getPlacement().getPlacementCode(),
											"1500 : Parse Error", TAG + SEPARATOR
													+ response.toString(), session
													.getUserProfile().getUserToken());
								SdkLog.log(false, TAG, e.getMessage(), LogLevel.LOG_ERROR);
								reward = null;
							} catch (Exception e) {
								// Other failures, including the bad status code above, report 2500
								// with the URL and the reply.
								statusCode = VCStatusCode.VC_STATUS_CODE_ERROR;
								if (session.getPlacement() != null
										&& session.getPlacement().getPlacementCode() != null
										&& session.getUserProfile() != null
										&& session.getUserProfile().getUserToken() != null)
									ErrorReporter.report(ErrorLevel.ERROR, ErrorCategory.Error,
											session.getPlacement().getPlacementCode(),
											"2500 : WS error", TAG + SEPARATOR + url
													+ SEPARATOR + response,
											session.getUserProfile().getUserToken());
								SdkLog.log(false, TAG, e.getMessage(), LogLevel.LOG_ERROR);
								reward = null;
							}

							// Release handle.
							if (viewHandle != null)
								((ViewHandleImpl) viewHandle).release();

							//don't send the callback to the developer if there has been a cancelling.
							if (!status.equals("CANCEL"))
								if (session.getCallBack() != null){

									// The status is stored as the enum name, for example
									// "VC_STATUS_CODE_SUCCESS", and the reward may be null after
									// an error.
									final HashMap<VCData,String> data = new HashMap<VCData,String>();
									data.put(VCData.VC_DATA_STATUS_CODE, statusCode.toString());
									data.put(VCData.VC_DATA_REWARD, reward);

									//Send the callback right away if the session is waiting for the validation, else keep the data pending.
									if(session.isWaitingForValidation()){
										if(session.getCallBack() != null)
											session.getCallBack().bridaNoDidValidateView(data);

										// After direct delivery, the waiting flag and pending data
										// are cleared so no result stays stored for later
										// delivery.
										session.setWaitingForValidation(false);
										session.setPendingData(null);
										//No need to handle the viewHandle, it has been released above.
										session.viewHandle = null;
									}else
										session.setPendingData(data);

								}

							SdkLog.log(false, TAG, "Complete view request successly sent !", LogLevel.LOG_DEV);

						}
					},
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							// Only timeouts and server errors try to read a response body for the
							// 2501 report; other Volley errors skip straight to the generic abort
							// report.
							if(error instanceof TimeoutError || error instanceof ServerError){

								try {

									JSONObject json = null;
									if(error.networkResponse != null && getResponseData(error.networkResponse) != null){
										// Body bytes are decoded as UTF-8; if they are not valid
										// JSON, the 2501 report is skipped.
										String data = new String(getResponseData(error.networkResponse), "UTF8");
										try {
											json = new JSONObject(data);
										} catch (JSONException e) {
											SdkLog.log(false, TAG, e.getMessage(), LogLevel.LOG_ERROR);
											json = null;
										}
									}
									//if possible, send the error message
									if(json != null && session.getPlacement() != null
											&& session.getPlacement().getPlacementCode() != null
											&& session.getUserProfile() != null
											&& session.getUserProfile().getUserToken() != null)
										ErrorReporter.report(ErrorLevel.ERROR, ErrorCategory.Error,
												session.getPlacement().getPlacementCode(), "2501 : Connection failed",
												TAG + SEPARATOR + url + SEPARATOR + json + SEPARATOR + error.getMessage(),
												session.getUserProfile().getUserToken());

								} catch (Exception e) {
									// An exception while reading the error body goes to the crash
									// reporter with the current stack and session view handle,
									// instead of stopping the error path.
									CrashReporter.getInstance(session.getContext()).report(e,
											Thread.currentThread().getStackTrace(),
											session.viewHandle);
									SdkLog.log(false, TAG, e.getMessage(),
											LogLevel.LOG_ERROR);
								}
							}
							// Every network failure also reports 2503 with advert, campaign and
							// placement codes, whether or not 2501 was sent.
							if (session.getPlacement() != null
									&& session.getPlacement().getPlacementCode() != null
									&& session.getUserProfile() != null
									&& session.getUserProfile().getUserToken() != null)
								ErrorReporter.report(ErrorLevel.ERROR, ErrorCategory.Error,
										session.getPlacement().getPlacementCode(),
										"2503 : Start/CompleteView aborted", TAG + SEPARATOR
												+ viewInfo.getAdvertCode() + SEPARATOR
												+ viewInfo.getCampaignCode() + SEPARATOR
												+ viewInfo.getPlacementCode() + SEPARATOR
												+ error.getMessage(), session
												.getUserProfile().getUserToken());

							SdkLog.log(false, TAG, "Impossible to send the complete view request !", LogLevel.LOG_DEV);

							//don't send the callback to the developer if there has been a cancelling.
							if (!status.equals("CANCEL"))
								if (session.getCallBack() != null){

									final HashMap<VCData, String> data = new HashMap<VCData, String>();
									// On network failure the reward is "0", not null as on the
									// success listener's error paths.
									data.put(VCData.VC_DATA_STATUS_CODE, VCStatusCode.VC_STATUS_CODE_ERROR.toString());
									data.put(VCData.VC_DATA_REWARD, "0");

								if(session.isWaitingForValidation()){
									if(session.getCallBack() != null)
										session.getCallBack().bridaNoDidValidateView(data);
									//Reset values
									session.setWaitingForValidation(false);
									session.setPendingData(null);
									session.viewHandle = null;
								}else
									session.setPendingData(data);
								}

						}
					});

			// The policy receives all the constructor's inputs besides the session, along with 3 *
			// 1000, 2 and 2f.
			setRetryPolicy(request, new StartViewRetryPolicy(3 * 1000,
					2,
					2f,
					session,
					url, viewInfo, viewHandle, nbAttempt, secondsElapsed, status));
			// The request goes onto the shared queue from RequestQueueHolder, built from the
			// session context.
			RequestQueueHolder.getInstance(session.getContext()).add(request);
		}});
	}
	}

	// SafeDK-instrumented access to the third-party SDKs.

	public static String getAdvertisingId(AdvertisingIdClient.Info info) {
		// Logs the call, returns DexBridge's empty string object when the ads SDK is disabled, and
		// otherwise times info.getId() between start and stop measures.
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;->getId()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.google.ads")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.google.ads",
				"Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;->getId()Ljava/lang/String;");
		String id = info.getId();
		stats.stopMeasure("Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;->getId()Ljava/lang/String;");
		return id;
	}

	public static JsonObjectRequest createJsonObjectRequest(String url, JSONObject body,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		Logger.d("Volley|SafeDK: Call> Lcom/android/volley/toolbox/JsonObjectRequest;-><init>(Ljava/lang/String;Lorg/json/JSONObject;Lcom/android/volley/Response$Listener;Lcom/android/volley/Response$ErrorListener;)V");
		// When Volley is disabled, this returns null instead of a request.
		if (!DexBridge.isSDKEnabled("com.android.volley")) {
			return null;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.android.volley",
				"Lcom/android/volley/toolbox/JsonObjectRequest;-><init>(Ljava/lang/String;Lorg/json/JSONObject;Lcom/android/volley/Response$Listener;Lcom/android/volley/Response$ErrorListener;)V");
		// With a non-null body, this Volley constructor sends a POST carrying the JSON.
		JsonObjectRequest request = new JsonObjectRequest(url, body, listener, errorListener);
		stats.stopMeasure("Lcom/android/volley/toolbox/JsonObjectRequest;-><init>(Ljava/lang/String;Lorg/json/JSONObject;Lcom/android/volley/Response$Listener;Lcom/android/volley/Response$ErrorListener;)V");
		return request;
	}

	public static Request<?> setRetryPolicy(JsonObjectRequest request, RetryPolicy retryPolicy) {
		Logger.d("Volley|SafeDK: Call> Lcom/android/volley/toolbox/JsonObjectRequest;->setRetryPolicy(Lcom/android/volley/RetryPolicy;)Lcom/android/volley/Request;");
		if (!DexBridge.isSDKEnabled("com.android.volley")) {
			return null;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.android.volley",
				"Lcom/android/volley/toolbox/JsonObjectRequest;->setRetryPolicy(Lcom/android/volley/RetryPolicy;)Lcom/android/volley/Request;");
		// Volley returns the same request from setRetryPolicy, so callers may chain or ignore the
		// result.
		Request<?> result = request.setRetryPolicy(retryPolicy);
		stats.stopMeasure("Lcom/android/volley/toolbox/JsonObjectRequest;->setRetryPolicy(Lcom/android/volley/RetryPolicy;)Lcom/android/volley/Request;");
		return result;
	}

	public static byte[] getResponseData(NetworkResponse response) {
		Logger.d("Volley|SafeDK: Field> Lcom/android/volley/NetworkResponse;->data:[B");
		if (!DexBridge.isSDKEnabled("com.android.volley")) {
			// With Volley disabled, DexBridge supplies an empty byte array object in place of the
			// response body.
			return (byte[]) DexBridge.generateEmptyObject("[B");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.android.volley", "Lcom/android/volley/NetworkResponse;->data:[B");
		byte[] data = response.data;
		stats.stopMeasure("Lcom/android/volley/NetworkResponse;->data:[B");
		return data;
	}
}
