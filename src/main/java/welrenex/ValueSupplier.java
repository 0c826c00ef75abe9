package welrenex;

/**
 * Implementations may return null or throw AdSchemaException; callers must handle both.
 */
public interface ValueSupplier<TValue> {

	TValue get() throws AdSchemaException;

}
