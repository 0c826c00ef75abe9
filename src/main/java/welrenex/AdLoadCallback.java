/*
 * Told by the loaders when an ad load fails or when the config has ads disabled.
 */
package welrenex;

public interface AdLoadCallback {
    void onLoadFailed();
}
