/*
 * Routes SDK log messages through one shared logger. Each level method formats the message and
 * drops it when its level is filtered out. A message that passes goes first to a registered
 * console callback and then to Android's log. Filtering compares the message level's integer value
 * against the larger of the global level and any level registered for the group; both are read
 * from the shared configurations on every call. The shared instance is created only in the static
 * initializer and only when the SDK is enabled.
 */
package com.renriria.sdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;

/**
 * AdZone logging support, a singleton logger.
 */
public class AdZoneLogger {
    /**
     * Null until initSharedLogger runs; nothing else in this class assigns it.
     */
    private static AdZoneLogger sharedInstance = null;

    // SafeDK-instrumented static initialization: the shared logger is only created when the SDK is enabled
    static {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneLogger;-><clinit>()V");
        // When the SDK is disabled the block skips creation and sharedInstance stays null; the
        // timing measurement wraps only the creation call.
        if (DexBridge.isSDKEnabled("com.renriria.sdk")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZoneLogger;-><clinit>()V");
            initSharedLogger();
            instance.stopMeasure("Lcom/renriria/sdk/AdZoneLogger;-><clinit>()V");
        }
    }

    static void initSharedLogger() {
        sharedInstance = new AdZoneLogger();
    }

    /**
     * privatized for singleton, use sharedLogger instead.
     */
    private AdZoneLogger() {
    }

    /**
     * Returns the instance built at class load without creating one lazily, so callers get null
     * when the SDK was disabled.
     */
    public static AdZoneLogger sharedLogger() {
        return sharedInstance;
    }

    /**
     * Unlike the other level methods, debug writes under the fixed tag "AdZone" rather than the
     * group name; the group still appears inside the formatted text.
     */
    public void debug(String logGroup, String logMessage) {
        String messageToLog = formatMessage(ELogLevel.DEBUG, logGroup, logMessage);
        // A null result from formatMessage means the input was invalid or filtered, so neither the
        // callback nor logcat receives anything.
        if (!TextUtils.isEmpty(messageToLog)) {
            notifyCallback(ELogLevel.DEBUG.toString(), messageToLog);
            Log.d("AdZone", messageToLog);
        }
    }

    public void info(String logGroup, String logMessage) {
        String messageToLog = formatMessage(ELogLevel.INFO, logGroup, logMessage);
        if (!TextUtils.isEmpty(messageToLog)) {
            notifyCallback(ELogLevel.INFO.toString(), messageToLog);
            Log.i(logGroup, messageToLog);
        }
    }

    public void error(String logGroup, String logMessage) {
        String messageToLog = formatMessage(ELogLevel.ERROR, logGroup, logMessage);
        if (!TextUtils.isEmpty(messageToLog)) {
            notifyCallback(ELogLevel.ERROR.toString(), messageToLog);
            Log.e(logGroup, messageToLog);
        }
    }

    public void warning(String logGroup, String logMessage) {
        String messageToLog = formatMessage(ELogLevel.WARNING, logGroup, logMessage);
        if (!TextUtils.isEmpty(messageToLog)) {
            notifyCallback(ELogLevel.WARNING.toString(), messageToLog);
            Log.w(logGroup, messageToLog);
        }

    }

    public void log(String logGroup, String logMessage) {
        String messageToLog = formatMessage(ELogLevel.LOG, logGroup, logMessage);
        if (!TextUtils.isEmpty(messageToLog)) {
            notifyCallback(ELogLevel.LOG.toString(), messageToLog);
            Log.v(logGroup, messageToLog);
        }
    }

    /**
     * True only when both strings are non-null and non-empty.
     */
    boolean hasText(String strOne, String strTwo) {
        return (!TextUtils.isEmpty(strOne) && !TextUtils.isEmpty(strTwo));
    }

    /**
     * Returns null rather than an empty string when the group or message is empty, the level is
     * null, or the level is filtered out. Example: a passing message "ok" in group "Net" becomes
     * "[<level> - Net] ok".
     */
    String formatMessage(ELogLevel logLevel,
                         String logGroup, String logMessage) {
        String messageToLog = null;
        if (hasText(logGroup, logMessage) && null != logLevel) {
            ELogLevel registeredLogLevel = resolveLogLevel(logGroup);
            // Lower integer values pass more readily. With a message value of 2 and a resolved
            // value of 3 the message is kept; a message value of 4 would be dropped.
            if (logLevel.getIntValue() <= registeredLogLevel.getIntValue()) {
                messageToLog = String.format("[%s - %s] %s", logLevel.toString(),
                        logGroup, logMessage);
            }
        }

        return messageToLog;
    }

    /**
     * Picks whichever of the global and group levels has the higher integer value, so a group
     * setting can widen what the global level allows but never narrow it. Example: global 2 with
     * group 4 resolves to 4; global 3 with group 1 resolves to 3; with no group entry the global
     * level applies.
     */
    ELogLevel resolveLogLevel(String logGroup) {
        ELogLevel globalLogLevel = AdZoneConfigurations.sharedConfigurations().getGlobalLogLevel();
        ELogLevel groupLogLevel = AdZoneConfigurations.sharedConfigurations().getRegisteredGroupLogLevel(logGroup);
        ELogLevel logLevelToApply = globalLogLevel;
        if (!(groupLogLevel == null)) {
            logLevelToApply = groupLogLevel.getIntValue() <= globalLogLevel.getIntValue() ?
                    globalLogLevel : groupLogLevel;
        }
        return logLevelToApply;
    }

    /**
     * Delivers synchronously on the caller's thread by calling handleMessage directly; the Message
     * never goes through a Handler queue.
     */
    void notifyCallback(String log, String message) {
        Handler.Callback receiver;
        if (hasText(log, message)) {
            receiver = AdZoneConfigurations.sharedConfigurations().
                    getRegisteredCallback("privateCallbacks.consoleLogCallback");
            if (null != receiver) {
                // The callback finds a map with the keys "level" and "message" in Message.obj.
                HashMap<String, String> callbackMap = new HashMap<>();
                callbackMap.put("level", log);
                callbackMap.put("message", message);
                Message fmmsg = new Message();
                fmmsg.obj = callbackMap;
                receiver.handleMessage(fmmsg);
            }
        }
    }
}
