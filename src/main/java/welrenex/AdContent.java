/*
 * Interface adding no members to AdDisplay; every AbstractAdProperties subclass implements it.
 */
package welrenex;

public interface AdContent extends AdDisplay {
}
