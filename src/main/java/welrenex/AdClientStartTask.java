/*
 * When run, registers the LoadCallback taken from a ValueStore with an AdContext2, logging an
 * AdSchemaException from either step instead of throwing it.
 */
package welrenex;

final class AdClientStartTask implements Runnable {

	private final ValueStore<LoadCallback> provider;
	private final AdContext2 adClient;

	public AdClientStartTask(final AdContext2 adClient, ValueStore<LoadCallback> provider) {
		this.provider = provider;
		this.adClient = adClient;
	}

	@Override
	public final void run() {

		try {
			LoadCallback listener = provider.get();
			adClient.addListener(listener);
		} catch (AdSchemaException exc) {
			AdClient2.log.error("<AdClient><2>, ERROR:", exc);
		}

	}

}
