/*
 * Hides an ad's close button for a number of seconds read from the properties, then shows it
 * again. scheduleCloseButton first checks that some child group of the root view holds the close
 * button. After a one-second main-thread delay it hides the button, then polls every 100 ms
 * against a stopwatch started at scheduling time until the delay has passed.
 */
package welrenex;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

import org.slf4j.LoggerFactory;

public class CloseButtonHelper {
	private static org.slf4j.Logger logger;

	// static setup runs whether or not the SDK is enabled; it is measured only while enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/gt;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/gt;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/gt;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	static void initStatics() {
		logger = LoggerFactory.getLogger(CloseButtonHelper.class);
	}

	public static void scheduleCloseButton(final View hostView, final Map<String, String> props) {
		try {
			// Returns early only when the check succeeds and finds no button. If the cast or the
			// search throws, the failure is logged and scheduling continues.
			if(!hasNestedCloseButton((ViewGroup)hostView.getRootView())) {
				return;
			}
		} catch (Exception e) {
			logger.debug("close button FAILED EXCEPTION: " + e);
		}

		final StopWatch stopWatch = new StopWatch();
		stopWatch.start();
		try {
			// A missing key makes Double.valueOf throw, and the outer handler catches it; a value
			// of zero or less schedules nothing. Example: 5 makes the button visible again once
			// the stopwatch passes five seconds.
			final double delaySeconds = Double.valueOf(props.get("HIDE_VIDEO_CLOSE_NONVAST"));
			if(delaySeconds > 0.0D) {
				final Handler handler = new MainThreadHandler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							final View closeButton = hostView.getRootView().findViewById(ResourceIds.closeButton);
							closeButton.setVisibility(View.INVISIBLE);
							// shows the close button again once the delay has passed
							Runnable revealCheck = new Runnable() {
								@Override
								public void run() {
									try {
										// getTime is divided by 1000 to compare in seconds. The
										// stopwatch started before the one-second initial post, so
										// that second counts toward the delay: with a delay of 2.5
										// the button reappears about 1.5 s after it is hidden.
										if(stopWatch.getTime() / 1000.0D > delaySeconds) {
											closeButton.setVisibility(View.VISIBLE);
										} else {
											handler.postDelayed(this, 100L);
										}

									} catch (Exception e) {
										CloseButtonHelper.logger.error("close button loop failed. ERROR: ", e);
									}
								}
							};
							handler.post(revealCheck);
						} catch (Exception e) {
							CloseButtonHelper.logger.error("Close Button Retreive/Hide Failed: ERROR: ", e);
						}

					}
				}, 1000L);
			}

		} catch (Exception e) {
			CloseButtonHelper.logger.error("Close Button Outer Failed: ERROR: ", e);
		}
	}

	private static boolean hasNestedCloseButton(final ViewGroup parent) {
		boolean found = false;
		int childCount = parent.getChildCount();

		for(int i = 0; i < childCount; ++i) {
			View child;
			if((child = parent.getChildAt(i)) instanceof ViewGroup && hasCloseButton((ViewGroup)child)) {
				found = true;
				break;
			}
		}

		return found;
	}

	private static boolean hasCloseButton(final ViewGroup nested) {
		return nested.findViewById(ResourceIds.closeButton) != null;
	}
}
