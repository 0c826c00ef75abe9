/*
 * Load listener given to AdLoadManager; it keeps neither of its constructor arguments.
 */
package welrenex;

final class SchemaLoaderCallback implements AdLoadListener {

	SchemaLoaderCallback(HighlanderAdProvider provider, ValueHolder2 loadedAdRef) {}

}
