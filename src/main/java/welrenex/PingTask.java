/*
 * Runnable that requests one URL through TrackingUtil.fetchUrl and logs the response, or logs the
 * failure together with the URL.
 */
package welrenex;

final class PingTask implements Runnable {
	private String url;

	PingTask(final String url) {
		this.url = url;
	}

	@Override
	public final void run() {
		TrackingUtil.logger.debug("ping " + this.url);

		try {
			String response = TrackingUtil.fetchUrl(this.url);
			TrackingUtil.logger.debug("ping response " + response);
		} catch (Exception e) {
			TrackingUtil.logger.error("FAILED TRACKING " + this.url, e);
		}

	}
}
