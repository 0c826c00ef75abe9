package io.presage.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.OguryCameraBridge;
import com.safedk.android.utils.Logger;

import io.presage.helper.Permissions;

public class NewOpenBrowser extends NewAction {

	private String url;
	
	public NewOpenBrowser(Context context, Permissions perms, String url) {
		super(context, perms);
		this.url = url;
	}

	@Override
	public String execute() throws ActionException {
		Intent intent = new Intent("android.intent.action.VIEW");
		setIntentData(intent, Uri.parse(url));
		setIntentFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(context, intent);
		return null;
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
