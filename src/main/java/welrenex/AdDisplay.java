package welrenex;

/**
 * Something that shows an ad: onEvent hands it the presenter that it reports to, onAdShown tells
 * it that its view is on screen.
 */
public interface AdDisplay {

	void onAdShown();

	void onEvent(AdPresenter presenter) throws AdException;
}
