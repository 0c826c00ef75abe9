package welrenex;

/**
 * Returned by loadAd when an AdException or AdException2 is caught.
 */
final class RefreshFailedResult implements BlankAdResult {

	RefreshFailedResult(HighlanderAdProvider provider) {}

}
