package welrenex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The listener that an AdLoadManager's loader reports the ad view's shown and closed states to.
 */
final class LoadManagerCallback implements AdEventListener {

	private static final Logger logger = LoggerFactory.getLogger(LoadManagerCallback.class);
	private final AdLoadManager manager;

	LoadManagerCallback(AdLoadManager manager) {
		this.manager = manager;
	}

	@Override
	public void onShown() {
		logger.debug("shown " + manager.listener);
	}

	@Override
	public void onClosed() {
		logger.debug("closed " + manager.listener);
	}
}
