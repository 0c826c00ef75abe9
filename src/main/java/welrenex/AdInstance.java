package welrenex;

/**
 * What an AdProvider's load gives: a loaded Ad, or a BlankAdResult that says why there is none.
 */
public interface AdInstance {
}
