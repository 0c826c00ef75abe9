package welrenex;

/**
 * Returned by loadAd when an AdException or AdSchemaException is caught.
 */
final class RefreshFailedResult implements BlankAdResult {

	RefreshFailedResult(HighlanderAdProvider provider) {}

}
