/*
 * Returned by loadAd on the non-tablet branch when the params contain TABLET_ONLY.
 */
package welrenex;

final class TabletOnlyResult implements BlankAdResult {

	TabletOnlyResult(HighlanderAdProvider provider) {}

}
