package welrenex;

/**
 * A Converter whose toKey writes an object out (serializes it) and whose toValue reads it back.
 */
public interface Serializer<S, T> extends Converter<S, T> {
}
