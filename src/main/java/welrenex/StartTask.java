/*
 * Starts the client once. It sets resumePending, and if the client is not marked running, it
 * enables the request and event runners, starts their workers and then calls startAds.
 */
package welrenex;

final class StartTask implements Runnable {
    private AdClient2 client;
	StartTask(AdClient2 client) {
		this.client = client;
	}
	@Override
	public final void run() {
        // A run while resumePending is already set only logs and returns.
        if (!client.resumePending) {
            client.resumePending = true;
        } else {
            AdClient2.log.debug("already running");
            return;
        }

        // While running is still true, the runners are left alone.
        if (!client.running) {
            client.requestRunner.setRunning(true);
            client.eventRunner.setRunning(true);
            client.requestRunner.startWorkers(true);
            client.eventRunner.startWorkers(true);
            AdClient2.startAds(client);
        } else {
            AdClient2.log.debug("still shutting down");
        }
    }
}
