package welrenex;

/**
 * Ad types that the config's target ids name. Each type's id is its position in this list,
 * counted from 1.
 */
public enum AdFormat2 {
	INTERSTITIAL, REWARDED, REWARDED_VIDEO, VIDEO, BANNER, INLINE_BANNER, NATIVE, STATIC,
	STATIC_PREFER_VIDEO, FULLSCREEN,
	PHONE_ONLY_FIRST, PHONE_ONLY_SECOND, PHONE_ONLY_THIRD, PHONE_ONLY_FOURTH, PHONE_ONLY_FIFTH,
	SHARED_FIRST, SHARED_SECOND, SHARED_THIRD, SHARED_FOURTH, SHARED_FIFTH,
	TABLET_ONLY_FIRST, TABLET_ONLY_SECOND, TABLET_ONLY_THIRD, TABLET_ONLY_FOURTH, TABLET_ONLY_FIFTH,
	TABLET_ONLY_SIXTH, TABLET_ONLY_SEVENTH, TABLET_ONLY_EIGHTH, TABLET_ONLY_NINTH;

	/**
	 * Returns the type with the given target id, or null for an unknown id.
	 */
	public static AdFormat2 fromId(int id) {
		AdFormat2[] all = values();
		return id >= 1 && id <= all.length ? all[id - 1] : null;
	}
}
