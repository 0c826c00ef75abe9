/*
 * Generic source of one result, read on demand through get; AsyncLoader extends it.
 */
package welrenex;

public interface ResultSupplier<R> {
    R get();
}
