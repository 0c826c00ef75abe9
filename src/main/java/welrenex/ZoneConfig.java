/*
 * Immutable value holding one zone's name, ad type, slot type, placement and extra string. The
 * type, stats value, regex and script are passed to GeneralRequest.
 */
package welrenex;

public final class ZoneConfig extends GeneralRequest {
	
	private final String adType ;
	private final String placement;
	private final String extra;
	private final String zoneName;
	
	public ZoneConfig(
			String id,
			String type,
			int statsValue,
			String regex,
			String script, 
			String adType,
			int slotType, String placement, String extra) {
		super(type, statsValue, regex, script);
		// The id argument is stored as the zone name.
		this.zoneName = id;
		this.adType = adType;
		this.slotType = slotType;
		this.placement = placement;
		this.extra = extra;
	}

	public final String getExtra() {
		return extra;
	}
	
	public final String getZoneName() {
		return zoneName;
	}

	public final String getAdType() {
		return adType;
	}

	public final int getSlotType() {
		return slotType;
	}

	public final String getPlacement() {
		return placement;
	}

	private final int slotType;


}
