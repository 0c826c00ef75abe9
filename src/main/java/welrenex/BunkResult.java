/*
 * Returned by loadAd when the merged params hold a non-null BUNK value; the provider argument is
 * ignored.
 */
package welrenex;

final class BunkResult implements BlankAdResult {

	BunkResult(HighlanderAdProvider provider) {}

}
