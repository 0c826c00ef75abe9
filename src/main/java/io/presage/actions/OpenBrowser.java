/*
 * Opens the "url" param in an external activity with ACTION_VIEW. perform() does nothing on the
 * background thread and returns null, so the real work happens in onFinished() on the main thread.
 * That method builds the intent through the SafeDK-wrapped helpers, starts it, logs the URL and
 * reports completion to the listener.
 */
package io.presage.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.OguryCameraBridge;
import com.safedk.android.utils.Logger;

import io.presage.core.Session;
import io.presage.model.ActionParams;
import io.presage.utils.LogHelper;

public class OpenBrowser extends BaseAction {

	public OpenBrowser(Context context, Session session, String name, String path, ActionParams params) {
		super(context, session, name, path, params);
	}

	@Override
	public String perform() {
		return null;
	}
	
	@Override
	public void onFinished(String result) {
		Intent intent = new Intent("android.intent.action.VIEW");
		// The URL comes from the action params, not from the advert field that setUrl writes.
		setIntentData(intent, Uri.parse(getParams().getString("url")));
		// NEW_TASK lets the start succeed from a context that is not an activity, which Android
		// otherwise rejects.
		setIntentFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(this.getContext(), intent);
		LogHelper.info("OpenBrowser",
				String.format("%s %s", "OpenBrowser", getParams().getString("url")));
		// Called after the activity start is requested, so the listener drops this action only
		// once the launch has been handed off.
		notifyFinished();
	}

	// SafeDK-instrumented call: logged, reported as an ad click and started through the SafeDK bridge.
	public static void startActivity(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		BrandSafetyUtils.detectAdClick(intent, "io.presage");
		OguryCameraBridge.activityStartActivity(context, intent);
	}

	// SafeDK-instrumented call: logged, and an empty intent stands in for a null one.
	public static Intent setIntentData(Intent intent, Uri data) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setData(Landroid/net/Uri;)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.setData(data);
	}

	// SafeDK-instrumented call: logged, and an empty intent stands in for a null one.
	public static Intent setIntentFlags(Intent intent, int flags) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setFlags(I)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.setFlags(flags);
	}

}
