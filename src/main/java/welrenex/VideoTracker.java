/*
 * Reports a video ad's progress by pinging URLs from a VideoUrls. The impression URL is pinged on
 * request, the 25, 50 and 75 percent URLs from a polling loop on a Handler, and the end URL from
 * the player's completion listener. Every ping goes through a QueuedExecutor wrapping the given
 * executor, and failures are only logged. The completed flag is shared by the listener and the
 * polling loop. The loop stops once that flag is true, or when the player detaches from its
 * window.
 */
package welrenex;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.slf4j.LoggerFactory;

public class VideoTracker {
	private static org.slf4j.Logger log;
	private boolean quarter25Fired = false;
	private boolean half50Fired = false;
	private boolean quarter75Fired = false;
	private boolean completed = false;
	/**
	 * The no-argument constructor binds the Handler to the constructing thread's looper, which is
	 * where the polling runnable runs.
	 */
	private Handler handler = new Handler();
	private final VideoUrls urls;
	private Context context;

	private final Executor executor;

	public final VideoView2 player;

	public VideoTracker(VideoView2 player, final VideoUrls urls, Context context, Executor executor) {
		// The listener below reads VideoTracker.this.executor because the bare name there would
		// mean the unwrapped constructor parameter.
		this.executor = new QueuedExecutor(executor);
		this.player = player;
		this.urls = urls;
		this.context = context;
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				completed = true;
				pingUrl(urls.getTrackingUrlEnd(), VideoTracker.this.executor);
				log.debug("TrackingURLcomplete");
			}
		});
		// The polling also ends when the player leaves its window, as it does when its screen closes
		// after a stop or a failure.
		player.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				handler.removeCallbacksAndMessages(null);
			}
		});
	}

	public void startProgressTracking() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				int duration = player.getDuration();
				int videoPosition = player.getCurrentPosition();
				// For example, 15000 of 60000 ms gives 25.0, so the 25 percent ping fires on this
				// tick. One tick can cross several thresholds, and each flag makes its ping fire
				// only once. With a duration of 0, position 0 gives NaN and fires nothing.
				double percentComplete = (double) videoPosition / duration * 100.0;

				if (percentComplete >= 25 && !quarter25Fired) {
					quarter25Fired = true;
					pingUrl(urls.getTrackingUrl25(), executor);
					log.debug("TrackingURL25");
				}
				if (percentComplete >= 50 && !half50Fired) {
					half50Fired = true;
					pingUrl(urls.getTrackingUrl50(), executor);
					log.debug("TrackingURL50");
				}
				if (percentComplete >= 75 && !quarter75Fired) {
					quarter75Fired = true;
					pingUrl(urls.getTrackingUrl75(), executor);
					log.debug("TrackingURL75");
				}
				if(!completed) {
					// Re-posts every 50 ms until completion or until the player leaves its window.
					// Each startProgressTracking call starts a separate loop.
					handler.postDelayed(this, 50);
				}
			}
		});

	}

	public boolean isCompleted() {
		return completed;
	}

    public void trackImpression() {
        pingUrl(urls.getImpressionUrl(), executor);
        log.debug("TrackingURLimp");
    }

	public static String fetchUrl(String url) throws SdkDisabledException,
		IOException {
		if (url == null) {
			throw new IllegalArgumentException("Url must not be null.");
		}

		String result = HttpClient.getString(new URL(url),
				new HashMap<String, String>());

		return result;
	}

	/**
	 * Returns at once, and the fetch runs on the executor. A null url sends nothing. Any exception
	 * from the fetch is caught and logged, with no retry.
	 */
	public static void pingUrl(final String url, Executor executor) {
		if (url != null) {
			WelreNexThreadBridge.executorExecute(executor, new Runnable() {
                public void run() {
                    log.debug("ping " + url);
                    try {
                        String response = fetchUrl(url);
                        log.debug("ping response " + response);
                    } catch (Exception e) {
                        log.error("FAILED TRACKING " + url, e);
                    }
                }
            });
		}
	}

	// Static initialisation runs whether or not the SDK is enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/cx;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/cx;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/cx;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	static void initStatics() {
		log = LoggerFactory.getLogger(VideoTracker.class);
	}

}
