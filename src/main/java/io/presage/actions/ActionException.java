/*
 * Builds an exception whose message depends on whether SafeDK reports the io.presage SDK as
 * enabled. Each public constructor logs and starts a timing measure through startMeasure, passes
 * the resulting enabled flag to a private constructor, and then stops the measure. When the SDK is
 * disabled, the disabled notice replaces the caller's message.
 */
package io.presage.actions;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class ActionException extends Exception {

	private static final String DISABLED_MESSAGE = "SafeDK: SDK io.presage has been disabled";

	public ActionException() {
		// startMeasure runs as the argument of this(...), the only place code can run before the
		// delegated constructor in Java. Its boolean picks the message.
		this(startMeasure("Ogury|SafeDK: Execution> Lio/presage/actions/LuckyGlauber;-><init>()V",
				"io.presage|Lio/presage/actions/LuckyGlauber;-><init>()V"));
		StartTimeStats.getInstance().stopMeasure("Lio/presage/actions/LuckyGlauber;-><init>()V");
	}

	public ActionException(String message) {
		this(message, startMeasure("Ogury|SafeDK: Execution> Lio/presage/actions/LuckyGlauber;-><init>(Ljava/lang/String;)V",
				"io.presage|Lio/presage/actions/LuckyGlauber;-><init>(Ljava/lang/String;)V"));
		StartTimeStats.getInstance().stopMeasure("Lio/presage/actions/LuckyGlauber;-><init>(Ljava/lang/String;)V");
	}

	// A disabled SDK replaces the message with the SafeDK notice.
	private ActionException(boolean sdkEnabled) {
		// With no message given, an enabled SDK yields a null message.
		super(sdkEnabled ? null : DISABLED_MESSAGE);
	}

	private ActionException(String message, boolean sdkEnabled) {
		super(sdkEnabled ? message : DISABLED_MESSAGE);
	}

	// Logged once for the public constructor and once for the measured one.
	private static boolean startMeasure(String execution, String measureKey) {
		Logger.d(execution);
		Logger.d(execution);
		return DexBridge.startMeasureIfSDKEnabled(measureKey);
	}
}
