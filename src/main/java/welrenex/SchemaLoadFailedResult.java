package welrenex;

/**
 * Returned by loadAd when schemaLoader.get throws an AdSchemaException.
 */
final class SchemaLoadFailedResult implements BlankAdResult {

	SchemaLoadFailedResult(HighlanderAdProvider provider) {}

}
