package welrenex;

import java.util.ArrayList;
import java.util.List;

/**
 * What a VAST document chain gives the video controller: the video, audio and image URLs, the
 * click-through URL, the companion (adFormat) and the tracking URLs.
 */
public class AdConfig {

	private String clickThroughUrl;
	private String videoUrl;
	private String audioUrl;
	private String imageUrl;
	private AdFormat adFormat;
	private final List<String> startUrls = new ArrayList<String>();
	private final List<String> skipUrls = new ArrayList<String>();
	private final List<String> errorUrls = new ArrayList<String>();
	private final List<PercentOffsetEvent> trackers = new ArrayList<PercentOffsetEvent>();

	public String getClickThroughUrl() {
		return clickThroughUrl;
	}

	public void setClickThroughUrl(String clickThroughUrl) {
		this.clickThroughUrl = clickThroughUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public AdFormat getAdFormat() {
		return adFormat;
	}

	public void setAdFormat(AdFormat adFormat) {
		this.adFormat = adFormat;
	}

	/** The impression URLs, pinged when the video is shown. */
	public List<String> getStartUrls() {
		return startUrls;
	}

	public void addStartUrls(List<String> urls) {
		startUrls.addAll(urls);
	}

	/** Pinged when the ad is closed before its end. */
	public List<String> getSkipUrls() {
		return skipUrls;
	}

	public void addSkipUrls(List<String> urls) {
		skipUrls.addAll(urls);
	}

	public List<String> getErrorUrls() {
		return errorUrls;
	}

	public void addErrorUrls(List<String> urls) {
		errorUrls.addAll(urls);
	}

	/** The progress trackers: each one's name is its URL, pinged at its percent of the video. */
	public List<PercentOffsetEvent> getTrackers() {
		return trackers;
	}

	public void addTrackers(List<PercentOffsetEvent> events) {
		trackers.addAll(events);
	}
}
