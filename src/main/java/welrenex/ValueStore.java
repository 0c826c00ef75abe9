package welrenex;

/**
 * An interface to be used for getting and setting values.
 * 
 * @param <Value> the type of object being set or returned.
 *
 */
public interface ValueStore<Value> extends  ValueSupplier<Value> {
	/**
	 * Sets the current object value.
	 * @param val  the value to set to
	 */
	void setValue(Value val) throws AdSchemaException;
	
}
