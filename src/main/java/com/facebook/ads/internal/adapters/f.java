package com.facebook.ads.internal.adapters;

/**
 * The ad networks that adapters serve; AN is the SDK's own.
 */
public enum f {
    AN;

    /** The network of that name, or null for a name none has. */
    public static f a(String name) {
        for (f network : values()) {
            if (network.name().equalsIgnoreCase(name)) {
                return network;
            }
        }
        return null;
    }
}
