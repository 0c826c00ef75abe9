// Stand-in for YuMe's SDK (an ad network's SDK that no registry serves): the status sent with an event;
// NONE where there is nothing to add.
package com.yume.android.sdk;

public enum YuMeAdStatus {
    NONE, EMPTY_AD_IN_CACHE, CACHED_AD_EXPIRED
}
