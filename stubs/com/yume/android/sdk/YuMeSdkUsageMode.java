// Stand-in for YuMe's SDK (an ad network's SDK that no registry serves): the usage mode; only the value the app uses.
package com.yume.android.sdk;

public enum YuMeSdkUsageMode {
    PREFETCH_MODE
}
