/*
 * Returned by loadAd on the non-tablet branch when the format is not in the phone set.
 */
package welrenex;

final class ConditionBlockedResult implements BlankAdResult {

	ConditionBlockedResult(HighlanderAdProvider provider) {}

}
