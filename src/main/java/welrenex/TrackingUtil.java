/*
 * Sends tracking requests on one shared executor built from a single-thread executor. sendTracking
 * queues one DelayedPing per URL, each waiting for its callback, while pingAsync queues a single
 * PingTask. Both end in fetchUrl, which requests the URL with a Connection: close header.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.slf4j.LoggerFactory;

public class TrackingUtil {
	static org.slf4j.Logger logger;
	private static Executor executor;

	// static setup runs whether or not the SDK is enabled; it is measured only while enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/gq;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/gq;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/gq;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	public static String fetchUrl(final String url) throws SdkDisabledException, IOException {
		// A null URL is rejected with IllegalArgumentException before any request is made; the
		// ping tasks catch it along with their other exceptions.
		if(url == null) {
			throw new IllegalArgumentException("Url must not be null.");
		} else {
			Map<String, String> headers = new HashMap<>();
			headers.put("Connection", "close");
			return HttpClient.getString(new URL(url), headers);
		}
	}

	public static void sendTracking(final Callback<Boolean, Void> readyCheck, final List<String> urls) {
		// A null list sends nothing; an empty list only logs a count of 0. Because the executor
		// wraps a single-thread executor, one DelayedPing waiting on its callback can delay the
		// pings queued behind it.
		if(urls != null) {
			logger.debug("tracking " + urls.size());
			Iterator iterator = urls.iterator();

			while(iterator.hasNext()) {
				String url = (String)iterator.next();
				WelreNexThreadBridge.executorExecute(TrackingUtil.executor, new DelayedPing(readyCheck, url));
			}
		}

	}

	public static void pingAsync(final String url) {
		WelreNexThreadBridge.executorExecute(TrackingUtil.executor, new PingTask(url));
	}

	static void initStatics() {
		logger = LoggerFactory.getLogger(TrackingUtil.class);
		// The executor and logger are set by the static setup, whether or not the SDK is enabled.
		executor = new SingleThreadExecutorWrapper(Executors.newSingleThreadExecutor());
	}
}
