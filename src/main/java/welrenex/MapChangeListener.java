/*
 * Callback for a change to one string key in a map.
 */
package welrenex;

public interface MapChangeListener {

	/**
	 * oldValue is null when the key had no earlier value.
	 */
	void onValueChanged(String key, String value, String oldValue);

}
