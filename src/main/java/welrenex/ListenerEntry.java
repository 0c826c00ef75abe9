/*
 * Pairs a task listener with a timestamp supplied by the caller.
 */
package welrenex;

public class ListenerEntry {

	private final TaskListener listener;
	private final long timestamp;
	public ListenerEntry(long timestamp, TaskListener listener) {
		this.listener = listener;
		this.timestamp = timestamp;
	}
	public TaskListener getListener() {
		return listener;
	}

}
