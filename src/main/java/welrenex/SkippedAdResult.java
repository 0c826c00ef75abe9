/*
 * Marker result for a type skipped by its percentage roll. The load loop stores it like a success.
 */
package welrenex;

public class SkippedAdResult extends AdResult {
}
