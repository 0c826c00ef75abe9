/*
 * Empty marker type that AsyncLoader.load receives alongside the supplier it loads from.
 */
package welrenex;

public interface AdEventSink {
}
