/*
 * Supplies a new empty LinkedList<Long> on each get call; ImpressionJobFactory gives it to the
 * id-list cache.
 */
package welrenex;

import java.util.LinkedList;
import java.util.List;

final class LinkedListFactory extends AbstractValueSupplier<List<Long>> {
    LinkedListFactory(ImpressionJobFactory impressionJobFactory) {
    }

    @Override
    public final List<Long> get() {
        return new LinkedList<Long>();
    }
}
