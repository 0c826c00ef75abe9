/*
 * Relays a sync broadcast to the Presage service. When the action is
 * io.presage.receiver.SyncReceiver.SYNC, handleReceive copies the intent's extras, adds type 4
 * and, after giving Presage the context, passes the copy to Presage.talkToService; other actions
 * are ignored. Handling and the static log tag are active only when SafeDK reports the io.presage
 * SDK enabled.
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

public class SyncReceiver extends BroadcastReceiver {

    public static String simpleName = null;

    // static fields are only initialised when the SDK is enabled
    static {
        Logger.d("Acme|SafeDK: Execution> Lio/presage/receiver/SyncReceiver;-><clinit>()V");
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/receiver/SyncReceiver;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lio/presage/receiver/SyncReceiver;-><clinit>()V");
        }
    }

    // starts the construction time measurement if the SDK is enabled
    private SyncReceiver(StartTimeStats stats) {
        super();
        Logger.d("Acme|SafeDK: Execution> Lio/presage/receiver/SyncReceiver;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/receiver/SyncReceiver;-><init>()V");
    }

    /**
     * Timing starts in the private constructor and is stopped at the end of this body.
     */
    public SyncReceiver() {
        this(StartTimeStats.getInstance());
        Logger.d("Acme|SafeDK: Execution> Lio/presage/receiver/SyncReceiver;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.stopMeasure("Lio/presage/receiver/SyncReceiver;-><init>()V");
    }

    /**
     * Sets the log tag; it is left null if the SDK was disabled at class load.
     */
    static void initStaticFields() {
        simpleName = SyncReceiver.class.getSimpleName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Acme|SafeDK: Execution> Lio/presage/receiver/SyncReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        LocationBridge.monitorLocationAccess("io.presage", intent, "onReceive");
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage",
                "Lio/presage/receiver/SyncReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        handleReceive(context, intent);
        instance.stopMeasure("Lio/presage/receiver/SyncReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }

    public void handleReceive(Context context, Intent intent) {

        String action = safeGetAction(intent);

        PresageLog.debug(simpleName, action);

        if (action == null) {
            return;
        }

        // The action is read a second time here instead of reusing action; the null check above
        // guards this equals call.
        if (safeGetAction(intent).equals("io.presage.receiver.SyncReceiver.SYNC")) {
            try {
                // The clone is a separate Bundle, so adding type does not alter the one returned
                // by getExtras. An intent with no extras makes getExtras return null, the clone
                // call then throws, and the catch below logs it, so nothing is sent.
                Bundle bundle = (Bundle) safeGetExtras(intent).clone();
                bundle.putInt("type", 4);
                // pass the context to the Presage object
                Presage.getInstance().setContext(context);
                Presage.getInstance().talkToService(bundle);
            } catch (Exception e) {
                // Failures are logged and swallowed, so the broadcast finishes normally.
                PresageLog.errorWithException(simpleName, e.getMessage(), e);
            }
        }
    }

    // null-safe wrapper around Intent.getAction()
    public static String safeGetAction(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getAction();
    }

    // null-safe wrapper around Intent.getExtras()
    public static Bundle safeGetExtras(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if (intent == null) {
            // A null intent yields the object from DexBridge.generateEmptyObject; in that case the
            // clone in handleReceive operates on that object.
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getExtras();
    }
}
