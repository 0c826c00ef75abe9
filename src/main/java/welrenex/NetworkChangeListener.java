/*
 * LoadCallback that reacts to a connectivity change by logging the new state and passing a
 * NetworkChangeTask to the provider's executor, so that the client's onNetworkChanged runs there
 * rather than inside this callback.
 */
package welrenex;

import com.safedk.android.internal.partials.WelreNexThreadBridge;

final class NetworkChangeListener implements LoadCallback {

	final NetworkProvider provider;

    NetworkChangeListener(NetworkProvider provider)
    {
    	this.provider = provider;
    }

	@Override
	public final void onComplete(boolean isConnected) {
        AdClient2.log.debug("TIMINGLOGS: onNetworkChanged: " + isConnected);
		try {
            WelreNexThreadBridge.executorExecute(provider.executor, new NetworkChangeTask(this));
        } catch (Throwable e) {
            AdClient2.log.error("ERROR:", e);
		}
	}

}
