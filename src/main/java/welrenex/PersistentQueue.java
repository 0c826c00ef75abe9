package welrenex;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A queue kept in two stores: the ids of the items in order, and each item under its id. An item
 * that can no longer be read is dropped from the queue.
 */
public class PersistentQueue<T> extends AbstractQueue<T> {

	private static final Logger log = LoggerFactory.getLogger(PersistentQueue.class);

	private final ValueStore<List<Long>> ids;
	private final PropertyStore<Long, T> items;

	public PersistentQueue(ValueStore<List<Long>> ids, PropertyStore<Long, T> items) {
		this.ids = ids;
		this.items = items;
	}

	private List<Long> ids() {
		try {
			return ids.get();
		} catch (AdSchemaException e) {
			throw new IllegalStateException("Cannot read the queue", e);
		}
	}

	@Override
	public synchronized boolean offer(T item) {
		List<Long> list = ids();
		long id = list.isEmpty() ? 0L : list.get(list.size() - 1) + 1L;
		try {
			items.put(id, item);
			list.add(id);
			ids.setValue(list);
		} catch (AdSchemaException e) {
			log.error("Cannot queue " + item, e);
			return false;
		}
		return true;
	}

	@Override
	public synchronized T poll() {
		T item = null;
		List<Long> list = ids();
		while (item == null && !list.isEmpty()) {
			Long id = list.remove(0);
			item = read(id);
			try {
				items.put(id, null);
				ids.setValue(list);
			} catch (AdSchemaException e) {
				throw new IllegalStateException("Cannot update the queue", e);
			}
		}
		return item;
	}

	@Override
	public synchronized T peek() {
		for (Long id : ids()) {
			T item = read(id);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	private T read(Long id) {
		try {
			return items.get(id);
		} catch (AdSchemaException e) {
			log.error("Dropping unreadable queue item " + id, e);
			return null;
		}
	}

	@Override
	public synchronized int size() {
		return ids().size();
	}

	/**
	 * Iterates over the items queued at the call, readable ones only; it cannot remove.
	 */
	@Override
	public synchronized Iterator<T> iterator() {
		List<T> snapshot = new ArrayList<T>();
		for (Long id : ids()) {
			T item = read(id);
			if (item != null) {
				snapshot.add(item);
			}
		}
		return Collections.unmodifiableList(snapshot).iterator();
	}
}
