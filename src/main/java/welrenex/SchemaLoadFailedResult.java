package welrenex;

/**
 * Returned by loadAd when schemaLoader.get throws an AdException2.
 */
final class SchemaLoadFailedResult implements BlankAdResult {

	SchemaLoadFailedResult(HighlanderAdProvider provider) {}

}
