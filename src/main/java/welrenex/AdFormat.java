package welrenex;

import java.util.List;

/**
 * A VAST companion ad: the image shown when the video is done, its size in dp and its click.
 */
public class AdFormat {

	private final Integer width;
	private final Integer height;
	private final String resourceUrl;
	private final String clickThroughUrl;
	private final List<String> clickTrackingUrls;

	public AdFormat(Integer width, Integer height, String resourceUrl, String clickThroughUrl, List<String> clickTrackingUrls) {
		this.width = width;
		this.height = height;
		this.resourceUrl = resourceUrl;
		this.clickThroughUrl = clickThroughUrl;
		this.clickTrackingUrls = clickTrackingUrls;
	}

	public Integer getWidth() {
		return width;
	}

	public Integer getHeight() {
		return height;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public String getClickThroughUrl() {
		return clickThroughUrl;
	}

	public List<String> getClickTrackingUrls() {
		return clickTrackingUrls;
	}
}
