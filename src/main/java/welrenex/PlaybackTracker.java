package welrenex;

import android.content.Context;
import android.media.MediaPlayer;

import com.safedk.android.internal.partials.WelreNexThreadBridge;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pings a VAST video's progress trackers as it plays, from either its video view or its bare media
 * player: startTracking pings those whose percent the video has reached, the end pings the rest.
 */
public class PlaybackTracker {

	private static final Logger logger = LoggerFactory.getLogger(PlaybackTracker.class);

	private final VideoView2 videoView;
	private final MediaPlayer player;
	private final AdConfig config;
	private final Executor executor;
	private volatile boolean completed;

	public PlaybackTracker(VideoView2 videoView, MediaPlayer player, AdConfig config, Context context, Executor executor) {
		this.videoView = videoView;
		this.player = player;
		this.config = config;
		this.executor = executor;
		MediaPlayer.OnCompletionListener onEnd = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				completed = true;
				ping(100f);
			}
		};
		if (videoView != null) {
			videoView.setOnCompletionListener(onEnd);
		} else {
			player.setOnCompletionListener(onEnd);
		}
	}

	/**
	 * Pings the trackers that the video's position has reached and that have not fired yet.
	 */
	public void startTracking() {
		int duration = videoView != null ? videoView.getDuration() : player.getDuration();
		int position = videoView != null ? videoView.getCurrentPosition() : player.getCurrentPosition();
		if (duration > 0) {
			ping(100f * position / duration);
		}
	}

	public boolean isCompleted() {
		return completed;
	}

	private synchronized void ping(float percent) {
		for (PercentOffsetEvent tracker : config.getTrackers()) {
			if (!tracker.isFired() && tracker.getOffsetPercent() <= percent) {
				tracker.markFired();
				pingUrls(Collections.singletonList(tracker.getName()), executor);
			}
		}
	}

	/**
	 * GETs each URL on the executor; failures are only logged.
	 */
	public static void pingUrls(List<String> urls, Executor executor) {
		for (final String url : urls) {
			WelreNexThreadBridge.executorExecute(executor, new Runnable() {
				@Override
				public void run() {
					try {
						HttpClient.getString(new URL(url), new HashMap<String, String>());
					} catch (Exception e) {
						logger.error("FAILED TRACKING " + url, e);
					}
				}
			});
		}
	}
}
