/*
 * NamedBase built from a key and value; the two-argument constructor passes an empty type.
 */
package welrenex;

public class KeyValuePair extends NamedBase {

	public KeyValuePair(final String key, final String value) {
		super(key, "", value);
	}
	
	public KeyValuePair(final String key, final String type, final String value) {
		super(key, type, value);
	}
}
