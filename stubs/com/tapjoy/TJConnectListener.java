// Stand-in for Tapjoy's connect listener (an ad network's SDK that no registry serves).
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
