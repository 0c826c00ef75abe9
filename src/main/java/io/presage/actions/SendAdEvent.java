/*
 * Reports an ad event to the session's "track" endpoint. perform() builds a message from the
 * "type" param, the ad identifiers, optional error details and an optional completion value. It
 * wraps that message as "content" inside the current session's request-info JSON and sends it,
 * ending every path with notifyFinished(). TAG is filled only when SafeDK reports the SDK enabled,
 * so error logs may use a null tag.
 */
package io.presage.actions;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import callbacks.RequestCallback;

import io.presage.core.Session;
import io.presage.core.SessionManager;
import io.presage.model.ActionParams;
import io.presage.utils.LogHelper;

import org.json.JSONObject;

public class SendAdEvent extends BaseAction {
	
	public static String TAG = null;
	
	private String completion;

	// The tag is only set while SafeDK keeps the SDK enabled.
	static {
		Logger.d("Ogury|SafeDK: Execution> Lio/presage/actions/SaishuKusanagi;-><clinit>()V");
		if (DexBridge.isSDKEnabled("io.presage")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("io.presage", "Lio/presage/actions/SaishuKusanagi;-><clinit>()V");
			initTag();
			instance.stopMeasure("Lio/presage/actions/SaishuKusanagi;-><clinit>()V");
		}
	}

	static void initTag() {
		TAG = SessionManager.class.getSimpleName();
	}
	
	public SendAdEvent(Context context, Session session, String name, String requestId, ActionParams params) {
		super(context, session, name, requestId, params);
	}

	@Override
	public void setType(String completion) {
		this.completion = completion;
	}
	
	@Override
	public String perform() {
		JSONObject message = new JSONObject();
		// With no current session there is nothing to wrap the event in, so the action ends
		// without sending.
		Session firstSession = SessionManager.getInstance().getSession();
		if (firstSession == null) {
			notifyFinished();
			return null;
		}
		JSONObject body = firstSession.getRequestInfo().toJson();
		try {
			message.put("event", getParams().getString("type"));
			message.put("campaign", getCampaign());
			message.put("advertiser", getAdvertiser());
			message.put("advert", getAdvert());
			message.put("ad_unit_id", getAdUnitId());
			// Error fields are added only after setValue supplied an error type. org.json's put
			// drops a key whose value is null.
			if (getErrorType() != null) {
				message.put("error_type", getErrorType());
				message.put("error_message", getErrorMessage());
			}
			if (completion != null) {
				message.put("completion", completion);
			}
			body.put("content", message);
		} catch (Exception e) {
			LogHelper.errorWithException(TAG, e.getMessage(), e);
			notifyFinished();
			return null;
		}
		// The callback comes from the SessionManager's session, while the request goes out through
		// this action's own session after it is configured with the manager's config.
		RequestCallback callback = SessionManager.getInstance().getSession().getRequestInfo().getCallback();
		getSession().configure(SessionManager.getInstance().getConfig());
		getSession().sendRequest(getSession().getEndpoint("track"), callback, 1, body.toString(), null, null);
		LogHelper.info("SendAdEvent",
				String.format("%s %s", "SendAdEvent", getParams().getString("type")));
		notifyFinished();
		return null;
	}

}
