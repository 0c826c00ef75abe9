package welrenex;

/**
 * ActivityTracker under the name that WelreNexBannerView calls: attachActivity(activity).
 */
public class AdProvider2 extends ActivityTracker {
}
