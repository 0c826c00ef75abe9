package com.renriria.sdk;

/**
 * Video callbacks of an ad request, set through AdRequest.setVideoRequestListener.
 */
public interface VideoRequestListener {
    void onVideoLoaded(AdRequest adRequest);

    void onVideoLoadFailed(AdRequest adRequest, AdZoneError adZoneError);

    void onVideoDidPlay(AdRequest adRequest);

    void onVideoPlaybackError(AdRequest adRequest, AdZoneError adZoneError);

    void onVideoCompleted(AdRequest adRequest);

    void onVideoCompanionAdShown(AdRequest adRequest);

    void onVideoCompanionAdFailed(AdRequest adRequest, AdZoneError adZoneError);
}
