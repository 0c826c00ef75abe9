/*
 * Passes an install-tracking request to receivers in the host app. perform() builds a
 * "presage_request" broadcast limited to the app's own package. It carries the app-launch params,
 * the session's "track" endpoint and headers, method 1, and a JSON body that describes an install
 * event for the current ad. The broadcast is sent ordered, and the action reports itself finished
 * at once without waiting for any receiver. Each Intent call goes through a SafeDK-logged wrapper
 * that returns an empty intent instead of using a null one.
 */
package io.presage.actions;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.presage.core.Session;
import io.presage.model.ActionParams;
import io.presage.utils.LogHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingInstall extends BaseAction {

	public PendingInstall(Context context, Session session, String name, String path, ActionParams params) {
		super(context, session, name, path, params);
	}

	@Override
	public String perform() {
		// setPackage restricts delivery to receivers inside this app's own package.
		Intent intent = new Intent("presage_request").setPackage(getContext().getPackageName());
		putStringExtra(intent, "bundle", getParams().getString("bundle"));
		putStringExtra(intent, "app_launch_auto", getParams().getString("app_launch_auto"));
		putStringExtra(intent, "app_launch_rate", getParams().getString("app_launch_rate"));
		putStringExtra(intent, "app_launch_package", getParams().getString("app_launch_package"));
		putStringExtra(intent, "app_launch_class", getParams().getString("app_launch_class"));
		// The value 1 is passed as-is; SendAdEvent passes the same 1 to sendRequest.
		putIntExtra(intent, "method", 1);
		putStringExtra(intent, "url", getSession().getEndpoint("track"));
		List<String> headers = getSession().getHeaders();
		// Sizing the array to the list gives toArray an exact fit, and an empty header list yields
		// an empty array.
		putStringArrayExtra(intent, "headers", headers.toArray(new String[headers.size()]));
		JSONObject body = new JSONObject();
		try {
			body.put("event", "install");
			body.put("campaign", getCampaign());
			body.put("advertiser", getAdvertiser());
			body.put("advert", getAdvert());
			body.put("ad_unit_id", getAdUnitId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		putStringExtra(intent, "body", body.toString());
		LogHelper.info("PendingInstall", String.format("%s %s %s", "PendingInstall", "install", getCampaign()));
		// The null permission lets any matching receiver in the package get the broadcast.
		sendOrderedBroadcast(getContext(), intent, null);
		notifyFinished();
		return null;
	}

	// SafeDK-instrumented call: logged, and skipped for a null intent.
	public static void sendOrderedBroadcast(Context context, Intent intent, String receiverPermission) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->sendOrderedBroadcast(Landroid/content/Intent;Ljava/lang/String;)V");
		if (intent == null) {
			return;
		}
		context.sendOrderedBroadcast(intent, receiverPermission);
	}

	// SafeDK-instrumented call: logged, and an empty intent stands in for a null one.
	public static Intent putStringExtra(Intent intent, String name, String value) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.putExtra(name, value);
	}

	// SafeDK-instrumented call: logged, and an empty intent stands in for a null one.
	public static Intent putStringArrayExtra(Intent intent, String name, String[] value) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;[Ljava/lang/String;)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.putExtra(name, value);
	}

	// SafeDK-instrumented call: logged, and an empty intent stands in for a null one.
	public static Intent putIntExtra(Intent intent, String name, int value) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;I)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.putExtra(name, value);
	}

}
