package welrenex;

import android.app.Activity;

/**
 * The activity that shows the SDK's ads now (the interstitial screen, or the banner view's
 * activity); null when it goes. Each mediation module keeps it in its own static state, so it
 * reaches the module's ads that load or show later. AdProvider2 is the same class under the name
 * the banner view uses.
 */
public class ActivityTracker {

	public static void setCurrentActivity(Activity activity) {
		GenericAdFactory.forwardActivity(activity);
		AppNextAdFactory.forwardActivity(activity);
		HyperMxAdProvider.setActivity(activity);
		AdProvider3.setActivity(activity);
		TapjoyAdModule.setActivity(activity);
		InMobiAdProvider.setActivity(activity);
	}

	public static void attachActivity(Activity activity) {
		setCurrentActivity(activity);
	}
}
