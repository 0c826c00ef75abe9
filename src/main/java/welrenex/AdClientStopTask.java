/*
 * When run, takes the LoadCallback from a ValueStore and removes it from an AdContext2, then
 * clears the store with setValue(null); every failure is logged, and none is rethrown.
 */
package welrenex;

final class AdClientStopTask implements Runnable {

	private final ValueStore<LoadCallback> provider;
	private final AdContext2 adClient;

	public AdClientStopTask(final AdContext2 adClient, ValueStore<LoadCallback> provider) {
		this.provider = provider;
		this.adClient = adClient;
	}

	@Override
	public final void run() {
        try {
            LoadCallback listener = provider.get();
            adClient.removeListener(listener);

        } catch (IllegalArgumentException e) {
            AdClient2.log.warn("<AdClient><3>, cant unregister", e);
        } catch (AdSchemaException exc) {
            AdClient2.log.error("<AdClient><4>, ERROR:", exc);
        } finally {
            try {
                provider.setValue(null);
            } catch (AdSchemaException exc) {
                AdClient2.log.error("<AdClient><5>, ERROR:", exc);
            }
        }
	}

}
