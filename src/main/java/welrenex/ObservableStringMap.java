/*
 * Holds a string map behind one lock and tells registered listeners about each write. A new
 * listener first receives every existing entry, with a null old value, so it starts with the full
 * state before it gets later changes. Listeners run while the lock is held.
 */
package welrenex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ObservableStringMap {

	private Set<MapChangeListener> listeners = new HashSet<MapChangeListener>();

	private final Map<String, String> values;
	
    public ObservableStringMap(Map<String, String> values) {
		// Copied, so later changes to the caller's map do not reach this one.
		this.values = new HashMap<String, String>(values);
	}

	public synchronized String getValue(String key) {
    	return values.get(key);
    }
    
    public synchronized Map<String, String> getAllValues() {
    	// Returns a copy, so callers cannot change the map without going through putValue and
    	// notifying listeners.
    	return new HashMap<String, String>(values);
    }
    
    /**
     * Adding the same listener twice keeps one entry in the set, but the current entries are
     * replayed to it again.
     */
    public synchronized void addListener(MapChangeListener listener) {
    	listeners.add(listener);
    	for(Map.Entry<String, String> entry: values.entrySet()) {
    		listener.onValueChanged(entry.getKey(), entry.getValue(), null);
    	}
    }

    /**
     * Listeners are notified even when the new value equals the old one.
     */
    public synchronized void putValue(String key, String value) {
    	String oldValue = values.get(key);
    	values.put(key, value);
    	for (MapChangeListener listener : listeners) {
    	    listener.onValueChanged(key, value, oldValue);
    	}
    }

}
