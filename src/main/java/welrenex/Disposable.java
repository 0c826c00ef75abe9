package welrenex;

/**
 * A pending load that can be given up.
 */
public interface Disposable {
	void dispose();
}
