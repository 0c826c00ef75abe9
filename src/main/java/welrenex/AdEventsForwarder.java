/*
 * Forwards ad and video lifecycle events to a listener held only through a weak reference, so this
 * forwarder does not keep that listener alive. Each event method resolves the listener on the
 * calling thread, sets a one-shot flag, and posts a runnable to a handler built on the main
 * looper; that runnable invokes the listener and logs anything it throws. The flags make each
 * event fire at most once per instance, and loaded and failed-to-load exclude each other. A
 * dismissal depends on earlier state: it is forwarded only after an impression, and it sends a
 * user completion if a video started.
 */
package welrenex;

import android.os.Looper;

import com.welrenex.android.AdEventsListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;

import org.slf4j.LoggerFactory;

public class AdEventsForwarder implements AdEventsListener {
	/**
	 * Assigned only in the static initialiser, so every instance shares one logger.
	 */
	public static org.slf4j.Logger log;
	
	/**
	 * One-shot guards: once a flag is set it is never cleared, so a repeated call to the matching
	 * event method returns early.
	 */
	private boolean impressionSent;
	private boolean loadedSent;
	private boolean failedSent;
	private boolean startedSent;
	private boolean completedSent;
	
	/**
	 * Weak, so a listener with no other strong reference may be collected; the posted runnables
	 * then see null and do nothing.
	 */
	private final WeakReference<AdEventsListener> listenerRef;
	private final MainThreadHandler poster;

	// SafeDK instrumentation: the logger initialisation is only measured when the SDK is enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/r;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/r;-><clinit>()V");
			initLogger();
			instance.stopMeasure("Liqzone/r;-><clinit>()V");
		} else {
			initLogger();
		}
	}

	static void initLogger() {
		log = LoggerFactory.getLogger(AdEventsForwarder.class);
	}

	public AdEventsForwarder(AdEventsListener lis) {
		listenerRef = new WeakReference<AdEventsListener>(lis);
		poster = new MainThreadHandler(Looper.getMainLooper());
	}

	@Override
	public void adLoaded() {
		// The listener is read here rather than inside the runnable, so the posted callback uses
		// whatever the reference held at call time.
		final AdEventsListener listener = listenerRef.get();
		// Loaded is refused after a failure and failure is refused after a load, so a listener
		// sees only one load outcome.
		if (loadedSent || failedSent) {
			return;
		}
		log.debug("ad loaded ad event callback");
		loadedSent = true;
		// The flag is set before posting, so a second call made before the first runnable runs is
		// still dropped.
		poster.post(new Runnable() {
			@Override
			public void run() {
				log.debug("ad loaded ad event callback on post " + listener);

				try {
					if (listener != null) {
						log.debug("ad loaded ad event callback on post2");

						listener.adLoaded();
					}
				} catch (Throwable t) {
					log.error("ERROR", t);
				}
			}
			
		});

	}

	@Override
	public void adImpression() {
		final AdEventsListener listener = listenerRef.get();
		if (impressionSent) {
			return;
		}
		log.debug("ad impression ad event callback");
		impressionSent = true;
		poster.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (listener != null) {
						listener.adImpression();
					}
				} catch (Throwable t) {
					log.error("ERROR", t);

				}
			}
			
		});

	}

	@Override
	public void adFailedToLoad() {
		final AdEventsListener listener = listenerRef.get();
		if (failedSent || loadedSent) {
			return;
		}
		log.debug("ad failed ad event callback");
		failedSent = true;
		poster.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (listener != null) {
						listener.adFailedToLoad();
					}
				} catch (Throwable t) {
					log.error("ERROR", t);

				}
			}
			
		});

	}

	@Override
	public void videoStarted() {
		final AdEventsListener listener = listenerRef.get();
		if (startedSent) {
			return;
		}
		log.debug("ad started ad event callback");
		startedSent = true;
		poster.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (listener != null) {
						listener.videoStarted();
					}
				} catch (Throwable t) {
					log.error("ERROR", t);
				}
			}
			
		});

	}

	@Override
	public void videoCompleted(final boolean isUser) {
		// isUser is passed through unchanged; adDismissed calls this with true.
		final AdEventsListener listener = listenerRef.get();
		if (completedSent) {
			return;
		}
		log.debug("ad video comlete ad event callback " + isUser + " " + listener);
		completedSent = true;
		poster.post(new Runnable() {
			@Override
			public void run() {
				log.debug("posted ad video comlete ad event callback " + isUser + " " + listener);
				try {
					if (listener != null) {
						listener.videoCompleted(isUser);
					}
				} catch (Throwable t) {
					log.error("ERROR", t);
				}
			}
			
		});

	}

	@Override
	public void adDismissed() {
		log.debug("ad dismissed fired. ad event callback");

		final AdEventsListener listener = listenerRef.get();
		// The dismissal is forwarded only once an impression was recorded; otherwise it is logged
		// and dropped.
		if (impressionSent) {
			poster.post(new Runnable() {
				@Override
				public void run() {
					try {
					if (listener != null) {
						listener.adDismissed();
					}
					} catch (Throwable t) {
						log.error("ERROR", t);
					}
				}
				
			});

		}
		
		if (startedSent) {
			// Calls videoCompleted(true) later through the poster; if completion was already sent
			// this does nothing, otherwise it posts one more runnable that notifies the listener.
			poster.post(new Runnable() {

				@Override
				public void run() {
					videoCompleted(true);
				}
				
			});
		}
		
	}

}
