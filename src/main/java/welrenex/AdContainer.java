package welrenex;

/**
 * The container state of a web ad. WebViewAd makes one and inits it at construction; nothing
 * else in the ad reads it, so init() has nothing to set up.
 */
final class AdContainer {

	void init() {
	}
}
