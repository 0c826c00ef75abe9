/*
 * Marker result for a failed, timed-out or disabled load, which callers detect with instanceof.
 */
package welrenex;

public class FailedAdResult extends AdResult {
}
