// Stand-in for AdColony's ad outcome (an ad network's SDK that no registry serves); only the members the
// app calls. The stand-in has no viewer to skip or cancel an ad, so only notShown varies: true until a
// fed video has played (see AdColonyVideoAd.feed).
package com.jirbo.adcolony;

public class AdColonyAd {
    volatile boolean shown;

    public boolean canceled() {
        return false;
    }

    public boolean notShown() {
        return !shown;
    }

    public boolean skipped() {
        return false;
    }
}
