/*
 * Launches an activity described by an intent URI. The constructor parses the URI, adds
 * CATEGORY_BROWSABLE and clears any explicit component and selector, so the intent resolves only
 * by implicit matching. If parsing fails, the intent stays null and execute() does nothing.
 * Otherwise execute() sets FLAG_ACTIVITY_NEW_TASK and starts the intent through the SafeDK-logged
 * wrapper.
 */
package io.presage.actions;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.OguryCameraBridge;
import com.safedk.android.utils.Logger;

import io.presage.helper.Permissions;
import io.presage.utils.LogHelper;

public class StartIntentFromUri extends NewAction {

	private Intent intent;
	
	@TargetApi(15)
	public StartIntentFromUri(Context context, Permissions perms, String uri) {
		super(context, perms);
		try {
	        Intent parsed = Intent.parseUri(uri, 0);
	        parsed.addCategory(Intent.CATEGORY_BROWSABLE);
	        parsed.setComponent(null);
	        parsed.setSelector(null);
	        this.intent = parsed;
        } catch (Exception e) {
        	LogHelper.warn("StartIntentFromUri", 
        			"Could not parse the intent of the StartIntentFromUri action");
	    }
    }

	@Override
	public String execute() {
		if (intent != null) {
			// setFlags replaces any flags parsed from the URI with NEW_TASK alone.
			setIntentFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(context, intent);
		}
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
	public static Intent setIntentFlags(Intent intent, int flags) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setFlags(I)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.setFlags(flags);
	}

}
