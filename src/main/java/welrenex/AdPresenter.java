package welrenex;

/**
 * What a render engine reports to while it shows an ad: its view is made (or failed), the ad is
 * done, a video started or ended, the ad may expand.
 */
public interface AdPresenter {

	void onCreated(ResultSupplier created, AdStateListener listener);

	void onCreateFailed(AdException e);

	void onComplete();

	void onVideoStarted();

	void onVideoEnded(boolean skip);

	void onAllowExpand();
}
