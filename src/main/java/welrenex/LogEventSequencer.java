/*
 * Hands out increasing log-event sequence numbers. It starts from the value stored under
 * postitial-logevent-sequence in a PropertyStore, and each new number is written back by a
 * SequenceSaveTask passed to the client's job executor.
 */
package welrenex;

import com.safedk.android.internal.partials.WelreNexThreadBridge;

final class LogEventSequencer extends AbstractValueSupplier {
	
	private int sequence;
    private AdClient2 client;
	final PropertyStore store;
	
	LogEventSequencer(AdClient2 client, final PropertyStore store) throws AdSchemaException {
        super();
        this.client = client;
		this.store = store;
		try {
			String value = (String) store.get("postitial-logevent-sequence");
			// A missing stored value starts the count at 0 without writing anything back.
			if (value != null) {
				this.sequence = Integer.parseInt(value);
			} else {
				this.sequence = 0;
			}
		} catch (AdSchemaException exc) {
			// If reading the store fails, the count restarts at 0 and that 0 is stored.
			this.sequence = 0;
			store.put("postitial-logevent-sequence", String.valueOf(this.sequence));
		}
	}

	/**
	 * Synchronized so that concurrent callers each get a distinct number; the value is copied into
	 * save so that the task persists this call's number, e.g. the first call after loading 4
	 * returns and saves 5.
	 */
	private synchronized Integer nextSequence() {
		this.sequence++;
		final int save = this.sequence;

        WelreNexThreadBridge.executorExecute(client.jobExecutor, new SequenceSaveTask(this, save));

		return this.sequence;
	}
	
	@Override
	public final Integer get() {
		return nextSequence();
	}

}
