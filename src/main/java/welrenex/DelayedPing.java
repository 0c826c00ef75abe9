/*
 * Runnable that polls its callback every five seconds until the callback returns true, then
 * requests the URL once and logs the response or the failure.
 */
package welrenex;

final class DelayedPing implements Runnable {
	private Callback callback;
	private String url;

	DelayedPing(final Callback callback, final String url) {
		this.callback = callback;
		this.url = url;
	}

	@Override
	public final void run() {
		// wait until the callback reports that tracking may be sent
		while(!((Boolean)this.callback.apply((Object)null))) {
			try {
				// An interrupt is logged and polling continues, so the task keeps waiting until
				// the callback reports true.
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
				TrackingUtil.logger.error("ERROR:", e);
			}
		}

		TrackingUtil.logger.debug("ping " + this.url);

		try {
			String response = TrackingUtil.fetchUrl(this.url);
			TrackingUtil.logger.debug("ping response " + response);
		} catch (Exception e) {
			TrackingUtil.logger.error("FAILED TRACKING " + this.url, e);
		}

	}
}
