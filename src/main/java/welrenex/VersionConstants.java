/*
 * Holds two build constants that are set once in the static initializer.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class VersionConstants {

	/**
	 * getLabel returns the string field and getLevel the int. The static block sets both.
	 */
	private static int label;
	/**
	 * The field names are crossed with the getters: label holds the int that getLevel returns, and
	 * level holds the string that getLabel returns.
	 */
	private static String level;
	
	public static String getLabel() {
		return level;
	}
	public static int getLevel() {
		return label;
	}
	
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/gx;-><clinit>()V");
		// Start-time measurement wraps the initialization only when the SDK check passes. The
		// fields are set on both paths.
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/gx;-><clinit>()V");
			initStaticFields();
			instance.stopMeasure("Liqzone/gx;-><clinit>()V");
		} else {
			initStaticFields();
		}
	}
	
	static void initStaticFields() {
		label = 199;
		level = "2089";	
	}
}
