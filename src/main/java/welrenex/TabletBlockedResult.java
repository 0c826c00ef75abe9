/*
 * Returned by loadAd on the tablet branch when the format is not in the tablet set.
 */
package welrenex;

final class TabletBlockedResult implements BlankAdResult {

	TabletBlockedResult(HighlanderAdProvider provider) {}

}
