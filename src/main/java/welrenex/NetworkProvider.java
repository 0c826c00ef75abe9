/*
 * ValueStore that lazily creates one NetworkChangeListener and returns that same instance on each
 * get() until setValue clears it. setValue ignores its argument and always resets to null, so the
 * next get() builds a fresh listener.
 */
package welrenex;

import java.util.concurrent.ExecutorService;

final class NetworkProvider implements ValueStore {
	private LoadCallback listener;
	final AdClient2 client;
	final ExecutorService executor;
	
	NetworkProvider(AdClient2 client, ExecutorService executor)
	{
		this.client = client;
		this.executor = executor;
	}
	
	@Override
	public final Object get() {
		if (this.listener == null) {
            AdClient2.log.debug("running provide network");
            this.listener = new NetworkChangeListener(this);
		}
		return this.listener;
	}

	@Override
	public final void setValue(final Object val) {
		this.listener = null;
	}
}
