// Stand-in for YuMe's SDK (an ad network's SDK that no registry serves): the exception its calls throw
// when used out of turn; unchecked, as the app's calls need.
package com.yume.android.sdk;

public class YuMeException extends RuntimeException {
    public YuMeException(String message) {
        super(message);
    }
}
