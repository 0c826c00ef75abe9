package welrenex;

/**
 * The own ad provider's part in an AdLoadManager's load.
 */
public interface AdLoadListener {
}
