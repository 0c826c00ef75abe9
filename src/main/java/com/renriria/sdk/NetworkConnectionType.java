package com.renriria.sdk;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of the active network, as sent to the core page in the boot JSON.
 */
public enum NetworkConnectionType {
    UNKNOWN, WIFI, CELLULAR, ETHERNET;

    /** A null info or an unlisted connectivity type gives UNKNOWN. */
    public static NetworkConnectionType fromConnectivityType(NetworkInfo info) {
        if (info == null) {
            return UNKNOWN;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return CELLULAR;
            case ConnectivityManager.TYPE_ETHERNET:
                return ETHERNET;
            default:
                return UNKNOWN;
        }
    }
}
