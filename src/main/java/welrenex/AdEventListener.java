/*
 * Listener interface adding no members to AdViewListener; the ad loaders accept it.
 */
package welrenex;

public interface AdEventListener extends AdViewListener {
}
