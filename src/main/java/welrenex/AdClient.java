package welrenex;

import java.io.Serializable;
import java.util.List;

/**
 * A placement's client: its config and stored properties, the event log, config updates and the
 * start and stop of its workers.
 */
public interface AdClient {

	PostitialConfig getConfig();

	PropertyStore<String, Serializable> getStorage();

	void logRequested(AdEvent event);

	void logSuitable(List<Integer> adTypes, AdEvent event);

	void logImpression(AdConfig2 adConfig, int sequence, AdEvent event, String creativeVersion, int priority);

	void requestUpdate();

	void resume();

	void shutdown(Callback<Void, Boolean> callback);
}
