/*
 * Gathers impression and click tracking URLs from an ad's property map into two lists. Four
 * numbered keys for each kind, plus IMPRESSION_URLS for impressions, are read in a fixed order.
 * Each value is split on __DELIMITER__ and stripped of backslashes.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class TrackingUrls {
	private static org.slf4j.Logger logger;
	private List<String> impressionUrls = new ArrayList();
	private List<String> clickUrls = new ArrayList();

	// static setup runs either way; it is measured only while the SDK is enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/gp;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/gp;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/gp;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	public TrackingUrls(final Map<String, String> properties) {
		// Keys are read in this order, so list order follows it, and duplicate URLs are kept.
		this.collectUrls(properties, "IMP_URL", this.impressionUrls);
		this.collectUrls(properties, "IMP_URL2", this.impressionUrls);
		this.collectUrls(properties, "IMP_URL3", this.impressionUrls);
		this.collectUrls(properties, "IMP_URL4", this.impressionUrls);
		this.collectUrls(properties, "IMPRESSION_URLS", this.impressionUrls);
		this.collectUrls(properties, "CLICK_URL", this.clickUrls);
		this.collectUrls(properties, "CLICK_URL2", this.clickUrls);
		this.collectUrls(properties, "CLICK_URL3", this.clickUrls);
		this.collectUrls(properties, "CLICK_URL4", this.clickUrls);
	}

	static void initStatics() {
		logger = LoggerFactory.getLogger(TrackingUrls.class);
	}

	/**
	 * Returns the live list, so any change a caller makes also shows up here.
	 */
	public List<String> getImpressionUrls() {
		return this.impressionUrls;
	}

	public void collectUrls(final Map<String, String> properties, final String key, final List<String> target) {
		String trackUrl;
		logger.debug("AdSDK {}", "trackUrl = " + (trackUrl = (String)properties.get(key)));
		if(trackUrl != null) {
			String[] parts;
			// Example: a__DELIMITER__b yields a and b. split drops trailing empty parts, so a
			// value that is only the delimiter adds nothing. A leading delimiter yields an empty
			// first entry, and that entry is still added.
			if(trackUrl.contains("__DELIMITER__")) {
				if((parts = trackUrl.split("__DELIMITER__")).length > 0) {
					String[] urls = parts;
					int count = parts.length;

					for(int i = 0; i < count; ++i) {
						String url = urls[i];
						logger.debug("AdSDK {}", "tracking urls size = " + parts.length + ", url = " + url);
						target.add(url.replaceAll("\\\\", ""));
					}
				}
			} else {
				target.add(trackUrl.replaceAll("\\\\", ""));
			}

		}
	}

	public List<String> getClickUrls() {
		return this.clickUrls;
	}
}
