/*
 * Shuts down the callback's config holder, passing null, and then stops its listener, in that
 * order.
 */
package welrenex;

final class DismissRunnable implements Runnable {

	private ExecutorCallback callbacks;
	
	DismissRunnable(ExecutorCallback callback) { callbacks=callback; }
	
	@Override
	public final void run() {
		
		callbacks.configHolder.shutdown(null);
		
		callbacks.listener.stop();
		
	}

}
