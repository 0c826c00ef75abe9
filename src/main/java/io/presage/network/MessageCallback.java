/*
 * Receives either a message string or an error code with its text.
 */
package io.presage.network;

public interface MessageCallback {
    public void onMessage(String data);
    public void onError(final int code, final String message);
}
