/*
 * Result supplier that can also load from another supplier, reporting to an AdEventSink.
 */
package welrenex;

public interface AsyncLoader extends ResultSupplier {
    void load(ResultSupplier supplier, AdEventSink sink);
}
