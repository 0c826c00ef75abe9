package welrenex;

/**
 * What triggered an ad request: the app's launch, resume, back or exit, a banner slot, an
 * expanded view, a pre-cache or a refill.
 */
public enum AdEvent {
	LAUNCH, RESUME, BACK, EXIT, BANNER, EXPANDED, PRE_CACHE, RE_FILL
}
