/*
 * Callback that wraps a received AdConfigResponse in a ValueHolder, enqueues it on the client's
 * requestRunner and returns null.
 */
package welrenex;

final class ConfigResultHandler implements Callback {
	private AdClient2 client;
	ConfigResultHandler(AdClient2 client) {
		this.client = client;
	}
	@Override
	public final Object apply(Object value) {
        AdConfigResponse config = (AdConfigResponse) value;
        client.requestRunner.enqueue(new ValueHolder(config));
        return null;
	}
}
