package welrenex;

import android.view.View;

/**
 * The view that a render engine or a mediation module made for its ad, as the presenter and the
 * loaded ad hand it on.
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
