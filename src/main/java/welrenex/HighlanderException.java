package welrenex;

/**
 * Failure of the own ("Highlander") ad pipeline: schema, loader or render engine.
 */
public class HighlanderException extends AdException {

	public HighlanderException(String message) {
		super(message);
	}
}
