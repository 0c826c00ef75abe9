package welrenex;

/**
 * The service call that a connection is opened for; its name is the SOAP action.
 */
public final class Endpoint {

	private final String action;

	public Endpoint(String action) {
		this.action = action;
	}

	public final String getAction() {
		return action;
	}
}
