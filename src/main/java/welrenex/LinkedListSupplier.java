/*
 * Supplier whose get() returns a new, empty LinkedList<ValueHolder> on each call.
 */
package welrenex;

import java.util.LinkedList;

final class LinkedListSupplier implements ValueSupplier {
	LinkedListSupplier(UpdateConfigRunnerFactory factory) {
	}

	@Override
	public final Object get() {
		return new LinkedList<ValueHolder>();
	}
}
