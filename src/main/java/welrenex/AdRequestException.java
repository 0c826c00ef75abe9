/*
 * Checked exception carrying only a message, declared by AdLoader2 when a request cannot be
 * loaded.
 */
package welrenex;

public class AdRequestException extends Exception {
	private static final long serialVersionUID = -3900204194491633131L;

    public AdRequestException(String msg) {
		super(msg);
	}
}
