/*
 * Contract for loading an ad from a spec of type T, with failures thrown as AdException.
 */
package welrenex;

public interface AdLoader3<T extends AdSpec> {
	AbstractAdProperties loadAd(T spec, AdEventListener listener) throws AdException;
}
