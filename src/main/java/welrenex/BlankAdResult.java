package welrenex;

/**
 * A load that gave no ad; each kind of reason is its own class.
 */
public interface BlankAdResult extends AdInstance {
}
