package welrenex;

/**
 * Checked failure of the SDK's storage and conversion layer (stores, converters, suppliers).
 */
public class AdSchemaException extends Exception {

	public AdSchemaException(String message) {
		super(message);
	}

	public AdSchemaException(String message, Throwable cause) {
		super(message, cause);
	}
}
