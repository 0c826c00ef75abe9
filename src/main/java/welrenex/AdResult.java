package welrenex;

import java.io.Serializable;

/**
 * Base type for every load outcome; subclasses mark failed or skipped loads.
 */
public class AdResult implements Serializable {

	private final boolean loaded;
	/** What a render engine's load gave: the engine that shows the ad. */
	private final transient AdContent content;

	public AdResult() {
		this(false, null);
	}

	public AdResult(boolean loaded, AdContent content) {
		this.loaded = loaded;
		this.content = content;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public AdContent getContent() {
		return content;
	}
}
