/*
 * Returned by loadAd when the schema loader returns null for the chosen name.
 */
package welrenex;

final class NullSchemaMapResult implements BlankAdResult {

	NullSchemaMapResult(HighlanderAdProvider provider) {}

}
