/*
 * Converts between decimal strings and Long values, for example "42" to 42L and back.
 */
package welrenex;

public final class LongStringConverter implements Converter {

	@Override
	public final Object toKey(Object value) {
		return Long.parseLong((String) value);
	}

	@Override
	public final Object toValue(Object value) {
		return ((Long) value).toString();
	}

}
