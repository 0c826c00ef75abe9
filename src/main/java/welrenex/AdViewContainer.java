package welrenex;

import android.view.View;

/**
 * The view of a loaded ad, as its Ad hands it out through adView(); each module and render
 * engine builds one with the SDK's context.
 */
public class AdViewContainer implements ResultSupplier<View> {

	private final View view;

	public AdViewContainer(AdContext2 context, View view) {
		this.view = view;
	}

	@Override
	public View get() {
		return view;
	}
}
