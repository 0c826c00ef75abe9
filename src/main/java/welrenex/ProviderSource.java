/*
 * Supplies an ad provider on request.
 */
package welrenex;

public interface ProviderSource {
	public AdProvider getProvider();
}
