// Stand-in for YuMe's SDK (an ad network's SDK that no registry serves): the ad block (slot) kind; only the value the app uses.
package com.yume.android.sdk;

public enum YuMeAdBlockType {
    PREROLL
}
