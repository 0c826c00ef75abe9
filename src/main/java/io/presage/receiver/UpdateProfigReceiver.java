/*
 * Listens for a broadcast whose action is the profile-update action and, on a match, asks the
 * Presage singleton to contact its service with a bundle whose "type" is 6. onReceive does nothing
 * unless DexBridge reports the "io.presage" SDK as enabled. When enabled, it records location
 * monitoring for the intent and wraps handleReceive in a start/stop timing measurement. The static
 * initializer and constructors follow the same pattern: log, then start and stop a StartTimeStats
 * measurement around the real work.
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
import io.presage.log.PresageLog;

public class UpdateProfigReceiver extends BroadcastReceiver
{

    /**
     * Set only by the static initializer, and only when the SDK is enabled at class load, so it
     * stays null otherwise; handleReceive uses it as the log tag.
     */
    public static String TAG = null;

    static {
        Logger.d("Examplesoft|SafeDK: Execution> Lio/presage/receiver/UpdateProfigReceiver;-><clinit>()V");
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("io.presage", "Lio/presage/receiver/UpdateProfigReceiver;-><clinit>()V");
            initTag();
            stats.stopMeasure("Lio/presage/receiver/UpdateProfigReceiver;-><clinit>()V");
        }
    }

    // The argument only carries the measurement started by the public constructor.
    private UpdateProfigReceiver(StartTimeStats stats)
    {
        super();
        Logger.d("Examplesoft|SafeDK: Execution> Lio/presage/receiver/UpdateProfigReceiver;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/receiver/UpdateProfigReceiver;-><init>()V");
    }

    public UpdateProfigReceiver()
    {
        // An argument expression to this() runs before the superclass constructor, which is how
        // beginConstruction logs and fetches the stats instance ahead of super().
        this(beginConstruction());
        StartTimeStats.getInstance().stopMeasure("Lio/presage/receiver/UpdateProfigReceiver;-><init>()V");
    }

    private static StartTimeStats beginConstruction()
    {
        Logger.d("Examplesoft|SafeDK: Execution> Lio/presage/receiver/UpdateProfigReceiver;-><init>()V");
        return StartTimeStats.getInstance();
    }

    static void initTag()
    {
        TAG = UpdateProfigReceiver.class.getSimpleName();
    }

    public void handleReceive(Context context, Intent intent)
    {
        // Any other action, including a null one, makes the method return without touching
        // Presage.
        if (intent != null && safeGetAction(intent) != null
                && safeGetAction(intent).equals("io.presage.receiver.action.UPDATE_PROFIG")) {
            final Bundle b = new Bundle();
            b.putInt("type", 6);
            try {
                // The context is set on the singleton before talkToService is called. Any
                // exception from either call is logged and swallowed, so it does not propagate out
                // of onReceive.
                Presage.getInstance().setContext(context);
                Presage.getInstance().talkToService(b);
            } catch (final Exception e) {
                PresageLog.errorWithException(TAG, e.getMessage(), e);
            }
        }
    }

    public static String safeGetAction(Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
        if (intent == null) {
            // A null intent yields the object DexBridge generates for the String type, so the
            // method does not dereference null.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getAction();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.d("Examplesoft|SafeDK: Execution> Lio/presage/receiver/UpdateProfigReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        // The rest of the method runs only when the SDK is enabled; the timing measurement
        // brackets exactly one handleReceive call.
        LocationBridge.monitorLocationAccess("io.presage", intent, "onReceive");
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("io.presage",
                "Lio/presage/receiver/UpdateProfigReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        handleReceive(context, intent);
        stats.stopMeasure("Lio/presage/receiver/UpdateProfigReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }

}
