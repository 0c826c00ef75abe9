/*
 * Writes one LogEventSequencer number under postitial-logevent-sequence in the sequencer's store,
 * logging an AdSchemaException instead of throwing it.
 */
package welrenex;

final class SequenceSaveTask implements Runnable {
	private LogEventSequencer sequencer;
	private int value;
	SequenceSaveTask(LogEventSequencer sequencer, int value) {
		this.sequencer = sequencer;
		this.value = value;
	}
	@Override
	public final void run() {
		try {
			sequencer.store.put("postitial-logevent-sequence", String.valueOf(value));
		} catch (AdSchemaException e) {
			AdClient2.log.error("ERROR", e);
		}
	}
}
