/*
 * Accepts a broadcast carrying url, method, headers, body and bundle extras, plus optional
 * app-launch fields, and forwards them to the Presage service. handleReceive reads the extras
 * through null-tolerant wrappers and drops the broadcast when any of the five required values is
 * absent. Otherwise it copies everything into a new Bundle tagged with type 2, consumes an ordered
 * broadcast and passes the bundle to Presage.talkToService. As in the other receivers, the static
 * log tag and all handling are active only when SafeDK reports the io.presage SDK enabled.
 */
package io.presage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

import io.presage.Presage;
import io.presage.util.PresageLog;

public class RequestReceiver extends BroadcastReceiver {

    public static String simpleName = null;

    // static fields are only initialised when the SDK is enabled
    static {
        Logger.d("Acme|SafeDK: Execution> Lio/presage/receiver/RequestReceiver;-><clinit>()V");
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/receiver/RequestReceiver;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lio/presage/receiver/RequestReceiver;-><clinit>()V");
        }
    }

    // starts the construction time measurement if the SDK is enabled
    private RequestReceiver(StartTimeStats stats) {
        super();
        Logger.d("Acme|SafeDK: Execution> Lio/presage/receiver/RequestReceiver;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/receiver/RequestReceiver;-><init>()V");
    }

    /**
     * Timing starts in the private constructor and is stopped at the end of this body.
     */
    public RequestReceiver() {
        this(StartTimeStats.getInstance());
        Logger.d("Acme|SafeDK: Execution> Lio/presage/receiver/RequestReceiver;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.stopMeasure("Lio/presage/receiver/RequestReceiver;-><init>()V");
    }

    /**
     * simpleName is the tag for every log call in this class; it stays null when the SDK is
     * disabled at class load.
     */
    static void initStaticFields() {
        simpleName = RequestReceiver.class.getSimpleName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Acme|SafeDK: Execution> Lio/presage/receiver/RequestReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        LocationBridge.monitorLocationAccess("io.presage", intent, "onReceive");
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage",
                "Lio/presage/receiver/RequestReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        handleReceive(context, intent);
        instance.stopMeasure("Lio/presage/receiver/RequestReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }

    public void handleReceive(final Context context, final Intent intent) {

        final String url = safeGetStringExtra(intent, "url");
        // -666 is the default when the extra is absent and is then treated as missing. A sender
        // passing -666 as an actual method is rejected the same way.
        final int method = safeGetIntExtra(intent, "method", -666);
        final String[] headers = safeGetStringArrayExtra(intent, "headers");
        final String body = safeGetStringExtra(intent, "body");
        final String bundle = safeGetStringExtra(intent, "bundle");
        // The four app_launch_* extras are optional; a null value is still put into the outgoing
        // bundle.
        final String appPackage = safeGetStringExtra(intent, "app_launch_package");
        final String appRate = safeGetStringExtra(intent, "app_launch_rate");
        final String appAuto = safeGetStringExtra(intent, "app_launch_auto");
        final String appClass = safeGetStringExtra(intent, "app_launch_class");

        PresageLog.debug(simpleName, "request-received : " + url + " ||" +
                "\u00a0" + method + " ||" +
                "\u00a0" + headers + " ||" +
                "\u00a0" + body + " ||" +
                "\u00a0" + bundle);

        // If any one of the five required values is missing, handling ends silently, with only the
        // debug line above logged.
        if (
                url == null ||
                        method == -666 ||
                        headers == null ||
                        body == null ||
                        bundle == null) {
            return;
        }

        PresageLog.error(simpleName, "request-received to process");

        // A fresh Bundle carries only the listed keys, so any other extras on the incoming intent
        // are not forwarded.
        Bundle bundlei = new Bundle();
        bundlei.putString("url", url);
        bundlei.putInt("method", method);
        bundlei.putStringArray("headers", headers);
        bundlei.putString("body", body);
        bundlei.putString("bundle", bundle);
        bundlei.putString("app_launch_package", appPackage);
        bundlei.putString("app_launch_rate", appRate);
        bundlei.putString("app_launch_auto", appAuto);
        bundlei.putString("app_launch_class", appClass);
        bundlei.putInt("type", 2);

        // abortBroadcast applies only to ordered broadcasts and stops lower-priority receivers
        // from getting this request. It runs before talkToService, so the broadcast is consumed
        // even if forwarding then fails.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }

        try {
            // pass the context to the Presage object
            Presage.getInstance().setContext(context);
            Presage.getInstance().talkToService(bundlei);
        } catch (Exception e) {
            // Exceptions are logged with their message and swallowed.
            PresageLog.errorWithException(simpleName, e.getMessage(), e);
        }
    }

    // null-safe wrapper around Intent.getIntExtra(String, int)
    public static int safeGetIntExtra(Intent intent, String name, int defaultValue) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getIntExtra(Ljava/lang/String;I)I");
        // With a null intent this returns 0 rather than defaultValue.
        if (intent == null) {
            return 0;
        }
        return intent.getIntExtra(name, defaultValue);
    }

    // null-safe wrapper around Intent.getStringArrayExtra(String)
    public static String[] safeGetStringArrayExtra(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getStringArrayExtra(Ljava/lang/String;)[Ljava/lang/String;");
        if (intent == null) {
            return (String[]) DexBridge.generateEmptyObject("[Ljava/lang/String;");
        }
        return intent.getStringArrayExtra(name);
    }

    // null-safe wrapper around Intent.getStringExtra(String)
    public static String safeGetStringExtra(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getStringExtra(Ljava/lang/String;)Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getStringExtra(name);
    }
}
