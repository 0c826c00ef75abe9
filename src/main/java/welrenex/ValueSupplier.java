package welrenex;

/**
 * Implementations may return null or throw AdException2; callers must handle both.
 */
public interface ValueSupplier<TValue> {

	TValue get() throws AdException2;

}
