/*
 * Callback that stores the received Set as the client state's named types and returns null.
 */
package welrenex;

import java.util.Set;

final class TermsSetHandler implements Callback {
	private AdClient2 client;
	TermsSetHandler(AdClient2 client) {
		this.client = client;
	}
	@Override
	public final Object apply(Object value) {
		Set set = (Set) value;
		client.state.setNamedTypes(set);
		return null;
	}
	
}
