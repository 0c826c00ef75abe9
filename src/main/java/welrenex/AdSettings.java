package welrenex;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per ad type selection state, kept in the client's stored properties: a type is PRIMARY (its
 * first percentage applies) until a load passes over it, then SECONDARY (its subsequent
 * percentage applies).
 */
public class AdSettings {

	private static final Logger logger = LoggerFactory.getLogger(AdSettings.class);
	private static final String LAST_SKIP = "ad-settings-last-skip-time";

	private final PropertyStore<String, Serializable> store;

	public AdSettings(PostitialConfig config, PropertyStore<String, Serializable> store, ExecutorService executor) {
		this.store = store;
	}

	private static String stateKey(AdConfig2 type) {
		return "ad-settings-skipped-" + type.getPartnerAdSourceId();
	}

	public PostitialState getState(AdConfig2 type) {
		try {
			return store.contains(stateKey(type)) ? PostitialState.SECONDARY : PostitialState.PRIMARY;
		} catch (AdSchemaException e) {
			logger.error("ERROR reading the state of " + type.getPartnerAdSourceId(), e);
			return PostitialState.PRIMARY;
		}
	}

	public void recordSkip(AdConfig2 type) {
		try {
			Long now = System.currentTimeMillis();
			store.put(stateKey(type), now);
			store.put(LAST_SKIP, now);
		} catch (AdSchemaException e) {
			logger.error("ERROR recording a skip of " + type.getPartnerAdSourceId(), e);
		}
	}

	/**
	 * The last time a load passed over a type; 0 when none has.
	 */
	public long getLastLoadTime() {
		try {
			Serializable time = store.get(LAST_SKIP);
			return time instanceof Long ? (Long) time : 0L;
		} catch (AdSchemaException e) {
			logger.error("ERROR reading the last skip time", e);
			return 0L;
		}
	}
}
