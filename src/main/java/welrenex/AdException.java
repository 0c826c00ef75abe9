/*
 * Checked exception for ad loading and rendering failures. Each public constructor first records a
 * timing measurement and then delegates to a private constructor that takes a flag. The flag comes
 * from the SDK-enabled check. When the flag is false, the message is replaced by a fixed
 * disabled-SDK message and any cause is dropped.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class AdException extends Exception {
	public AdException(String msg) {
		// startMeasure runs as the delegating argument, so the logging and the enabled check
		// happen before the superclass constructor runs. stopMeasure follows only after
		// construction is done. The two-argument constructor below works the same way.
		this(msg, startMeasure("WelreNex|SafeDK: Execution> Liqzone/gn;-><init>(Ljava/lang/String;)V", "com.WelreNex|Liqzone/gn;-><init>(Ljava/lang/String;)V"));
		StartTimeStats.getInstance().stopMeasure("Liqzone/gn;-><init>(Ljava/lang/String;)V");
	}

	private AdException(String msg, boolean enabled) {
		super(enabled ? msg : "SafeDK: SDK com.WelreNex has been disabled");
	}

	public AdException(String msg, Throwable throwable) {
		this(msg, throwable, startMeasure("WelreNex|SafeDK: Execution> Liqzone/gn;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V", "com.WelreNex|Liqzone/gn;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
		StartTimeStats.getInstance().stopMeasure("Liqzone/gn;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
	}

	private AdException(String msg, Throwable throwable, boolean enabled) {
		super(enabled ? msg : "SafeDK: SDK com.WelreNex has been disabled");
		// the cause is only kept while the SDK is enabled
		if (enabled) {
			initCause(throwable);
		}
	}

	// logs the execution for both constructor levels and starts measuring if the SDK is enabled
	private static boolean startMeasure(String logMessage, String measureKey) {
		Logger.d(logMessage);
		StartTimeStats.getInstance();
		Logger.d(logMessage);
		return DexBridge.startMeasureIfSDKEnabled(measureKey);
	}
}
