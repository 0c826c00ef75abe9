/*
 * Returned by loadAd when neither the build's SCHEMA_ key nor DEFAULT_SCHEMA is set.
 */
package welrenex;

final class NullSchemaResult implements BlankAdResult {

	NullSchemaResult(HighlanderAdProvider provider) {}

}
