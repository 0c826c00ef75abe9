// Stand-in for YuMe's SDK (an ad network's SDK that no registry serves): where prefetched ads are stored; only the value the app uses.
package com.yume.android.sdk;

public enum YuMeStorageMode {
    INTERNAL_STORAGE
}
