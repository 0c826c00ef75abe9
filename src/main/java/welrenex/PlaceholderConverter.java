package welrenex;

/**
 * Ignores its input in both directions and always returns fixed values.
 */
public final class PlaceholderConverter implements Converter {
    @Override
    public final Object serialize(Object value) {
        return "hello";
    }

    @Override
    public final Object deserialize(Object value) {
        return new ValueHolder();
    }
}
