/*
 * Returned by loadAd when building the loaded ad throws any Throwable; the provider argument is
 * ignored.
 */
package welrenex;

final class ExceptionResult implements BlankAdResult {

	ExceptionResult(HighlanderAdProvider provider) {}

}
