/*
 * Callback pair for view shown and closed events, extended by AdEventListener.
 */
package welrenex;

public interface AdViewListener {
	void onShown();

	void onClosed();
}
