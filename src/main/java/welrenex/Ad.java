package welrenex;

/**
 * A loaded ad: its view, the listener of its shown and closed states, the tracker of its
 * impression, its property flags, and whether it expires.
 */
public interface Ad extends AdInstance {

	AdStateListener getListener();

	ListenerEntry getLoadedParams();

	boolean expires();

	ResultSupplier adView();

	ObservableStringMap getPropertyStates();
}
