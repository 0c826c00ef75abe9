package welrenex;

/**
 * The YuMe pre-roll manager of the process, which the interstitial screen hands its activity. The
 * host that shows YuMe pre-rolls sets it.
 */
public class AdManagerHolder {

	public static LazyAdManager instance;
}
