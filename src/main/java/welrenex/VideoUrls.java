/*
 * A mutable holder for one video ad's URLs: the media file, image, click and impression URLs, and
 * the trackers for 25, 50 and 75 percent and the end. Every field starts null and is set through
 * its setter with no checks, so null, empty or duplicate values are kept as given.
 */
package welrenex;

public class VideoUrls {
    private String imgUrl;
    private String trackingUrl25;
    private String trackingUrl50;
    private String trackingUrl75;
    /**
     * Pinged by the tracker's completion listener rather than by the percentage polling.
     */
    private String trackingUrlEnd;
    private String impressionUrl;
    private String clickUrl;
    private String mediaFileUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTrackingUrl25() {
        return trackingUrl25;
    }

    public void setTrackingUrl25(String trackingUrl25) {
        this.trackingUrl25 = trackingUrl25;
    }

    public String getTrackingUrl50() {
        return trackingUrl50;
    }

    public void setTrackingUrl50(String trackingUrl50) {
        this.trackingUrl50 = trackingUrl50;
    }

    public String getTrackingUrl75() {
        return trackingUrl75;
    }

    public void setTrackingUrl75(String trackingUrl75) {
        this.trackingUrl75 = trackingUrl75;
    }

    public String getTrackingUrlEnd() {
        return trackingUrlEnd;
    }

    public void setTrackingUrlEnd(String trackingUrlEnd) {
        this.trackingUrlEnd = trackingUrlEnd;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getMediaFileUrl() {
        return mediaFileUrl;
    }

    public void setMediaFileUrl(String mediaFileUrl) {
        this.mediaFileUrl = mediaFileUrl;
    }
}
