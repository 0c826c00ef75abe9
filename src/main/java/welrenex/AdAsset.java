/*
 * Marker type with no members; AdContext2.loadAsset returns one for a cache directory.
 */
package welrenex;

public interface AdAsset {
}
