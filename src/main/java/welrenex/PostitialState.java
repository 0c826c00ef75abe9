package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * An enum with no constants, used only to hold two static ints.
 */
public enum PostitialState 
{
	PRIMARY, SECONDARY;
	public static int stateOne = 0;
	public static int stateTwo = 0;

	// The values are assigned whether or not the SDK is enabled; SafeDK measures them while it is.
	static
	{
		Logger.d("SampleSdk|SafeDK: Execution> Liqzone/js;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex"))
		{
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/js;-><clinit>()V");
			initStates();
			instance.stopMeasure("Liqzone/js;-><clinit>()V");
		}
		else
		{
			initStates();
		}
	}

	/**
	 * Sets stateOne to 1 and stateTwo to 2. Until this runs, both fields read 0.
	 */
	static void initStates()
	{
		stateOne = 1;
		stateTwo = 2;
		int[] allStates = {1, 2};
	}
}
