// Stand-in for the ad SDK's video viewability reporter (com.facebook.ads.internal.k.ad): the SDK measures
// and reports the video's viewability to its servers. The stand-in keeps what it is given and reports nothing.
package com.facebook.ads.internal.k;

import android.content.Context;

import com.facebook.ads.internal.h.f;

public class ad extends al {
    private final al.a video;
    private final String clientToken;

    public ad(Context context, f eventDispatcher, al.a video, String clientToken) {
        this.video = video;
        this.clientToken = clientToken;
    }
}
