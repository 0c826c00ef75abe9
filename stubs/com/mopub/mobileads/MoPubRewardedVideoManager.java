// Stand-in for the mediation host's (MoPub) rewarded-video manager: the custom events report to it.
// It records each report as "event|id[|detail]" in the static list events, for tests.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.ArrayList;
import java.util.List;

public class MoPubRewardedVideoManager {
    public static final List<String> events = new ArrayList<>();

    private static void record(String event, String id, Object detail) {
        events.add(event + "|" + id + (detail == null ? "" : "|" + detail));
    }

    public static void onRewardedVideoLoadSuccess(Class<? extends CustomEventRewardedVideo> c, String id) {
        record("loadSuccess", id, null);
    }

    public static void onRewardedVideoLoadFailure(Class<? extends CustomEventRewardedVideo> c, String id, MoPubErrorCode code) {
        record("loadFailure", id, code);
    }

    public static void onRewardedVideoStarted(Class<? extends CustomEventRewardedVideo> c, String id) {
        record("started", id, null);
    }

    public static void onRewardedVideoPlaybackError(Class<? extends CustomEventRewardedVideo> c, String id, MoPubErrorCode code) {
        record("playbackError", id, code);
    }

    public static void onRewardedVideoClicked(Class<? extends CustomEventRewardedVideo> c, String id) {
        record("clicked", id, null);
    }

    public static void onRewardedVideoClosed(Class<? extends CustomEventRewardedVideo> c, String id) {
        record("closed", id, null);
    }

    public static void onRewardedVideoCompleted(Class<? extends CustomEventRewardedVideo> c, String id, MoPubReward reward) {
        record("completed", id, reward);
    }
}
