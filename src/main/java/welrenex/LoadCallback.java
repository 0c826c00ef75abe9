/*
 * Listener told whether loading ended with an ad loaded; AdContext2 adds and removes these.
 */
package welrenex;

public interface LoadCallback {
    void onComplete(boolean isLoaded);
}
