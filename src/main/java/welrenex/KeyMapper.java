package welrenex;

/**
 * The key under which a TieredCache keeps a value in its stores: the key's string form.
 */
public final class KeyMapper {

	String map(Object key) {
		return String.valueOf(key);
	}
}
