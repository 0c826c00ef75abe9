/*
 * Broadcast receiver for alarm intents that forwards the intent's extras to the Presage singleton,
 * wrapped in SafeDK enablement checks and timing. onReceive returns at once unless the io.presage
 * SDK is enabled. Otherwise it reports the intent to location-access monitoring and times
 * handleReceive between startMeasure and stopMeasure. handleReceive sets the context on the
 * singleton and then passes a cloned extras bundle to talkToService, logging any exception instead
 * of propagating it. The static tag is filled by initTag only when the SDK is enabled at class
 * load, so otherwise log calls receive a null tag.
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
import io.presage.log.LogUtils;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Stays null if the SDK was disabled at class load, because initTag runs only in the static
     * block's enabled branch.
     */
    public static String tag = null;

    // The tag is only set while the io.presage SDK is enabled in SafeDK.
    static {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/receiver/AlarmReceiver;-><clinit>()V");
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/receiver/AlarmReceiver;-><clinit>()V");
            initTag();
            instance.stopMeasure("Lio/presage/receiver/AlarmReceiver;-><clinit>()V");
        }
    }

    // Constructor that starts the SafeDK measurement of the initialisation.
    private AlarmReceiver(StartTimeStats stats) {
        super();
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/receiver/AlarmReceiver;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/receiver/AlarmReceiver;-><init>()V");
    }

    public AlarmReceiver() {
        // Android instantiates manifest receivers through this public no-arg constructor. It
        // chains to the private one, which starts the measurement, and then stops it here, so the
        // measure spans both constructor bodies.
        this(StartTimeStats.getInstance());
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/receiver/AlarmReceiver;-><init>()V");
        StartTimeStats.getInstance().stopMeasure("Lio/presage/receiver/AlarmReceiver;-><init>()V");
    }

    static void initTag() {
        // Yields "AlarmReceiver", which is used as the log tag.
        tag = AlarmReceiver.class.getSimpleName();
    }

    public void handleReceive(Context context, Intent intent) {
        LogUtils.debug(AlarmReceiver.tag, "onReceive");
        // Both steps share one try, so a failure in setContext skips talkToService and is only
        // logged.
        try {
            Presage.getInstance().setContext(context);
            // Intent.getExtras returns null for an intent without extras; clone then throws
            // NullPointerException, which the catch below logs. The clone hands talkToService a
            // Bundle object separate from the one read from the intent.
            Presage.getInstance().talkToService((Bundle) getExtras(intent).clone());
        } catch (Exception e) {
            LogUtils.errorWithException(AlarmReceiver.tag, e.getMessage(), e);
        }
    }

    // Returns an empty bundle instead of failing on a null intent.
    public static Bundle getExtras(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        // Only a null intent is replaced; a non-null intent with no extras still yields null.
        if (intent == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getExtras();
    }

    /**
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/receiver/AlarmReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // When the SDK is disabled, the broadcast is dropped with no measurement and no
        // forwarding.
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        LocationBridge.monitorLocationAccess("io.presage", intent, "onReceive");
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage",
                "Lio/presage/receiver/AlarmReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // Exceptions from forwarding are caught inside handleReceive, so they do not skip the
        // stopMeasure below.
        handleReceive(context, intent);
        instance.stopMeasure("Lio/presage/receiver/AlarmReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }
}
