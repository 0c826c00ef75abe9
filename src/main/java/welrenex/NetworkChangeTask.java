/*
 * Runnable that calls onNetworkChanged on the client reached through the listener's
 * NetworkProvider.
 */
package welrenex;

final class NetworkChangeTask implements Runnable {
    private NetworkChangeListener listener;
    NetworkChangeTask(NetworkChangeListener listener)
    {
        this.listener = listener;
    }
    @Override
    public final void run() {
        listener.provider.client.onNetworkChanged();
    }
}
