package io.presage.formats;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.OguryCameraBridge;
import com.safedk.android.utils.Logger;

import io.presage.activities.PresageActivity;
import io.presage.activities.handlers.LegacyActivityHandler;
import io.presage.ads.Ad;
import io.presage.params.Params;

public class LaunchFormat extends LegacyFormat {

    private LegacyActivityHandler activityHandler;

    public LaunchFormat(Context context,String name, String type, Ad ad, Params params) {
        super(context, name, type, ad, params);
        setListener(ad);
    }

    @Override
    public void close() {
        // Finishes the handler's activity, if one was set, before the base class clears context
        // and params.
        if (activityHandler != null) {
            activityHandler.finishActivity();
        }
        super.close();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.DONUT)
    public void execute() {
        Intent intent = null;
        // "sdk" opens this SDK's activity for the ad and "app" opens launch_package's launch
        // intent. Any other value launches nothing.
        String launchType = (String) getParameter("launch_type");
        if ("sdk".equals(launchType)) {
            intent = new Intent();
            setClassNameSafely(intent, getContext(), PresageActivity.class
                    .getName());
            // setFlags replaces every flag on the new intent. The flag added below is ORed onto
            // this value.
            setFlagsSafely(intent, 536870912);
            putExtraSafely(intent, "io.presage.extras.ADVERT_ID", ad.getAdvertId());
        } else if ("app".equals(launchType)) {
            // This is null when the package has no launch intent, and then nothing is started.
            intent = getContext().getPackageManager()
                    .getLaunchIntentForPackage((String) getParameter("launch_package"));
        }
        if (intent != null) {
            // Added for both launch types.
            addFlagsSafely(intent, 268435456);
            startActivitySafely(getContext(), intent);
        }
    }

    @Override
    public void dismiss() {
    }

    public void setActivityHandler(LegacyActivityHandler handler) {
        activityHandler = handler;
    }

    /**
     * Its screen was left for good: the ad closes, unless the ad's close (which clears the context)
     * finished the screen.
     */
    public void onActivityFinished() {
        if (getContext() != null) {
            getListener().onEvent("close");
        }
    }

    // Instrumented call wrappers: each logs the call and tolerates a null intent.
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // Click detection runs on every launch, before the activity is started.
        BrandSafetyUtils.detectAdClick(intent, "io.presage");
        OguryCameraBridge.activityStartActivity(context, intent);
    }

    public static Intent addFlagsSafely(Intent intent, int flags) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
        if (intent == null) {
            // For a null intent the wrappers return a placeholder object instead. Callers here
            // ignore the return value.
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.addFlags(flags);
    }

    public static Intent putExtraSafely(Intent intent, String name, String value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    public static Intent setClassNameSafely(Intent intent, Context context, String className) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setClassName(Landroid/content/Context;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setClassName(context, className);
    }

    public static Intent setFlagsSafely(Intent intent, int flags) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setFlags(I)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setFlags(flags);
    }
}
