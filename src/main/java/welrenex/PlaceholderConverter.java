/*
 * Converter that ignores its input and always returns the key "hello" and an empty ValueHolder.
 */
package welrenex;

public final class PlaceholderConverter implements Converter {
    @Override
    public final Object toKey(Object value) {
        return "hello";
    }

    @Override
    public final Object toValue(Object value) {
        return new ValueHolder();
    }
}
