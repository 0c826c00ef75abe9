/*
 * Holds one ad configuration reply. The full constructor stores the request details and copies the
 * given ad type set. The one-argument constructor builds a placeholder that keeps only an id and
 * uses empty, zero or false for everything else. The ad type set is copied both when it comes in
 * and when it goes out, so outside changes never reach the stored set.
 */
package welrenex;

import java.util.HashSet;
import java.util.Set;

public final class AdConfigResponse extends NamedBase {

	private final int startIndex;

	private final int endIndex;

	private final boolean tabletFlag;

	private final String requestId;

	private final Set<AdConfig2> adTypes = new HashSet<AdConfig2>();

	private final boolean notifyFlag;

	private final String completionUrl;

	private final String subtitle;

	private final String configId;

	private boolean allowFlag;

	public AdConfigResponse(String requestId, int startIndex, int endIndex,
			boolean tabletFlag, String adFormat, String configurationId,
			String name, Set<AdConfig2> adTypes, boolean notifyFlag,
			String completionUrl, String subtitle, boolean allowFlag) {
		super(adFormat, configurationId, name);
		
		// The full constructor leaves configId null, so getPlacementId returns null for objects
		// built this way.
		configId  =null;
		
		// A null requestId is rejected with NullPointerException; the other strings may be null.
		if (requestId == null) {
			throw new NullPointerException("<PostitialconfigurationResponse><1>, PCFV cannot be null");
		}

		this.allowFlag = allowFlag;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.tabletFlag = tabletFlag;
		this.requestId = requestId;
		// Copies the elements, so later changes to the caller's set are not seen; a null set
		// throws NullPointerException here.
		this.adTypes.addAll(adTypes);
		this.notifyFlag = notifyFlag;
		this.completionUrl = completionUrl;
		this.subtitle = subtitle;

	}
	

	public AdConfigResponse(String configId) {
		
		// Placeholder: empty strings for the base values, requestId, completionUrl and subtitle,
		// zero or false for the rest, and an empty adTypes set.
		super("", "", "");
		
		this.configId  = configId;
		allowFlag = false;
		startIndex = 0;
		endIndex = 0;
		this.tabletFlag = false;
		this.requestId = "";
		this.notifyFlag = false;
		this.completionUrl ="";
		this.subtitle = "";	
		
		
	}

	public final String getPlacementId() {
		return configId;
	}
	
	
	public final String getCompletionUrl() {
		return completionUrl;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final String getRequestId() {
		return requestId;
	}

	public final boolean isNotifyFlag() {
		return notifyFlag;
	}

	public final int getStartIndex() {
		return startIndex;
	}

	public final int getEndIndex() {
		return endIndex;
	}

	public final boolean isTabletFlag() {
		return tabletFlag;
	}

	public final boolean isAllowFlag() {
		return allowFlag;
	}

	/**
	 * Returns a fresh copy on each call, so callers can change the result without affecting this
	 * object.
	 */
	public final Set<AdConfig2> getAdTypes() {
		return new HashSet<AdConfig2>(adTypes);
	}


}
