// Stand-in for Tapjoy's request error (an ad network's SDK that no registry serves): its code and message.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
