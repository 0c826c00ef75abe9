/*
 * While the client's resumePending flag is set, waits five seconds, marks the client running and
 * clears the flag. It then passes a ShutdownCompleteTask to the client's executor, which calls
 * doShutdown with the same callback.
 */
package welrenex;

import com.safedk.android.internal.partials.WelreNexThreadBridge;

final class ShutdownCheckTask implements Runnable {
	final AdClient2 client;
	final Callback callback;
	ShutdownCheckTask(AdClient2 client, Callback callback) {
		this.client = client;
		this.callback = callback;
	}
	@Override
	public final void run() {
        // Does nothing when resumePending is false.
        if (client.resumePending) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException exc) {
                AdClient2.log.error("ERROR interrupted", exc);
                if (callback != null) {
                    callback.apply(Boolean.FALSE);
                }
                return;
            }
            AdClient2.markRunning(client, true);
            client.resumePending = false;
            WelreNexThreadBridge.executorExecute(client.executor, new ShutdownCompleteTask(this));
        }

    }
}
