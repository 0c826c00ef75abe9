package welrenex;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * One VAST document of a chain: an inline ad, or a wrapper whose VASTAdTagURI names the next
 * document. The wrapper's trackers add to those of the ad it wraps.
 */
public class VastAdEntry {

	private Document document;

	/**
	 * Reads the document; XML that does not parse throws.
	 */
	public void parseXml(String xml) throws IOException, SAXException, ParserConfigurationException {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** The video's click-through URL. */
	public String getClickThroughUrl() {
		return first(document.getDocumentElement(), "ClickThrough");
	}

	/** The companion's click-through URL. */
	public String getCompanionClickThroughUrl() {
		return first(document.getDocumentElement(), "CompanionClickThrough");
	}

	/** The first video file's URL. */
	public String getVideoUrl() {
		return firstMedia("video/");
	}

	/** The first audio file's URL. */
	public String getAudioUrl() {
		return firstMedia("audio/");
	}

	/** The first image file's URL. */
	public String getImageUrl() {
		return firstMedia("image/");
	}

	public List<String> getStartUrls() {
		return texts(document.getDocumentElement(), "Impression");
	}

	public List<String> getErrorUrls() {
		return texts(document.getDocumentElement(), "Error");
	}

	/** The video's skip and close trackers. */
	public List<String> getSkipUrls() {
		List<String> urls = new ArrayList<String>();
		for (Element tracking : videoTrackers()) {
			String event = tracking.getAttribute("event");
			if (event.equals("skip") || event.equals("close") || event.equals("closeLinear")) {
				urls.add(tracking.getTextContent().trim());
			}
		}
		return urls;
	}

	/** The video's start, quartile and complete trackers, at their percent of the video. */
	public List<PercentOffsetEvent> getTrackers() {
		List<String> events = Arrays.asList("start", "firstQuartile", "midpoint", "thirdQuartile", "complete");
		List<PercentOffsetEvent> trackers = new ArrayList<PercentOffsetEvent>();
		for (Element tracking : videoTrackers()) {
			int index = events.indexOf(tracking.getAttribute("event"));
			if (index >= 0) {
				trackers.add(new PercentOffsetEvent(tracking.getTextContent().trim(), 25 * index));
			}
		}
		return trackers;
	}

	public List<VastMediaFile> getMediaFiles() {
		List<VastMediaFile> files = new ArrayList<VastMediaFile>();
		NodeList nodes = document.getElementsByTagName("MediaFile");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element file = (Element) nodes.item(i);
			files.add(new VastMediaFile(file.getAttribute("type"), file.getTextContent().trim(), number(file, "width"),
					number(file, "height")));
		}
		return files;
	}

	/** The companions that show a static image. */
	public List<VastCompanionData> getCompanions() {
		List<VastCompanionData> companions = new ArrayList<VastCompanionData>();
		NodeList nodes = document.getElementsByTagName("Companion");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element companion = (Element) nodes.item(i);
			NodeList resources = companion.getElementsByTagName("StaticResource");
			if (resources.getLength() > 0) {
				Element resource = (Element) resources.item(0);
				companions.add(new VastCompanionData(resource.getAttribute("creativeType"), resource.getTextContent().trim(),
						number(companion, "width"), number(companion, "height"), first(companion, "CompanionClickThrough"),
						texts(companion, "CompanionClickTracking")));
			}
		}
		return companions;
	}

	/** A wrapper's next document URL; null for an inline ad. */
	public String getBodyXml() {
		return first(document.getDocumentElement(), "VASTAdTagURI");
	}

	private List<Element> videoTrackers() {
		List<Element> trackers = new ArrayList<Element>();
		NodeList linears = document.getElementsByTagName("Linear");
		for (int i = 0; i < linears.getLength(); i++) {
			NodeList nodes = ((Element) linears.item(i)).getElementsByTagName("Tracking");
			for (int j = 0; j < nodes.getLength(); j++) {
				trackers.add((Element) nodes.item(j));
			}
		}
		return trackers;
	}

	private String firstMedia(String typePrefix) {
		for (VastMediaFile file : getMediaFiles()) {
			if (file.getMimeType().startsWith(typePrefix) && !file.getUrl().isEmpty()) {
				return file.getUrl();
			}
		}
		return null;
	}

	private static List<String> texts(Element parent, String tag) {
		List<String> texts = new ArrayList<String>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			String text = nodes.item(i).getTextContent().trim();
			if (!text.isEmpty()) {
				texts.add(text);
			}
		}
		return texts;
	}

	private static String first(Element parent, String tag) {
		List<String> texts = texts(parent, tag);
		return texts.isEmpty() ? null : texts.get(0);
	}

	private static Integer number(Element element, String attribute) {
		try {
			return Integer.valueOf(element.getAttribute(attribute).trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A MediaFile: its MIME type, URL and size. */
	public static class VastMediaFile {

		private final String mimeType;
		private final String url;
		private final Integer width;
		private final Integer height;

		VastMediaFile(String mimeType, String url, Integer width, Integer height) {
			this.mimeType = mimeType;
			this.url = url;
			this.width = width;
			this.height = height;
		}

		public String getMimeType() {
			return mimeType;
		}

		public String getUrl() {
			return url;
		}

		public Integer getWidth() {
			return width;
		}

		public Integer getHeight() {
			return height;
		}
	}

	/** A companion image with its click-through and click trackers. */
	public static class VastCompanionData extends VastMediaFile {

		private final String clickThrough;
		private final List<String> trackingUrls;

		VastCompanionData(String mimeType, String url, Integer width, Integer height, String clickThrough, List<String> trackingUrls) {
			super(mimeType, url, width, height);
			this.clickThrough = clickThrough;
			this.trackingUrls = trackingUrls;
		}

		public String getClickThrough() {
			return clickThrough;
		}

		public List<String> getTrackingUrls() {
			return trackingUrls;
		}
	}
}
