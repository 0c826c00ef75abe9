/*
 * Callback contract with the single method that AdCacheHandler implements to react to a cached ad.
 */
package welrenex;

public abstract interface AdCacheListener {
  public abstract void onAdCached();
}
