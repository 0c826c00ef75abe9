/*
 * Returned by loadAd on the tablet branch when the params contain PHONE_ONLY.
 */
package welrenex;

final class PhoneOnlyResult implements BlankAdResult {

	PhoneOnlyResult(HighlanderAdProvider provider) {}

}
