// Stand-in for YuMe's SDK (an ad network's SDK that no registry serves): the events it reports to the
// app. The stand-in has no viewer, so it never reports AD_CLICKED.
package com.yume.android.sdk;

public enum YuMeAdEvent {
    INIT_SUCCESS, INIT_FAILED, AD_READY_TO_PLAY, AD_PLAYING, AD_NOT_READY, AD_COMPLETED, AD_STOPPED, AD_CLICKED
}
