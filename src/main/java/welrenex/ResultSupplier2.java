/*
 * Gives access to a pending ad configuration result.
 */
package welrenex;

public interface ResultSupplier2 {
	ValueSupplier<AdConfig2> getResultFuture();

}
