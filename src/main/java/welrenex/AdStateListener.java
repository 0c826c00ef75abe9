/*
 * Callback pair for an ad being shown and then closed.
 */
package welrenex;

public interface AdStateListener {
	void onShown();

	void onClosed();
}
