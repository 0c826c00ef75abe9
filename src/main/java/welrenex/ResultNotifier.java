/*
 * Callback that stores an AdResult in a shared holder and wakes every thread waiting on that
 * holder's monitor; apply always returns null.
 */
package welrenex;

final class ResultNotifier implements Callback {
	private ValueHolder2 resultHolder;

	ResultNotifier(final AdResultWaiter waiter, final ValueHolder2 resultHolder) {
		this.resultHolder = resultHolder;
	}

	private Void signalResult(final AdResult result) {
		this.resultHolder.setValue(result);
		synchronized(this.resultHolder) {
			this.resultHolder.notifyAll();
			return null;
		}
	}

	@Override
	public final Object apply(final Object input) {
		return this.signalResult((AdResult)input);
	}
}
