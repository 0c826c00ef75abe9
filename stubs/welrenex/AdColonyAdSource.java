// Stand-in for the AdColony plug-in that holds a zone's video ad for welrenex (the ad network's SDK, which no
// registry serves): it gives the zone's video ad, which plays what the AdColony stand-in's feed holds.
package welrenex;

import com.jirbo.adcolony.AdColonyVideoAd;

public class AdColonyAdSource {
    private final AdColonyVideoAd videoAd;

    public AdColonyAdSource(String zoneId) {
        videoAd = new AdColonyVideoAd(zoneId);
    }

    public AdColonyVideoAd getVideoAd() {
        return videoAd;
    }
}
