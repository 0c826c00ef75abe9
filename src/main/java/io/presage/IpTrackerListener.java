package io.presage;

import io.presage.finder.model.IpTracker;

/** Told of each network change that the ip tracker reports. */
public interface IpTrackerListener {
    void onIpTracker(IpTracker ipTracker);
}
