/*
 * Builds a full-screen black loading layout with a centered, non-interactive progress spinner;
 * each createView call returns a new view tree.
 */
package welrenex;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingViewFactory {

	private final Context context;

	public LoadingViewFactory(final Context contxt) {
		context = contxt;
	}

	public View createView() {
		RelativeLayout toReturn = new RelativeLayout(context);
		// Fixed ids from ResourceIds let the layout and the bar be looked up by id later.
		toReturn.setId(ResourceIds.loadingLayout);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		toReturn.setLayoutParams(rlp);
		toReturn.setBackgroundColor(0xFF000000);
		ProgressBar bar = new ProgressBar(context);
		bar.setId(ResourceIds.progressBar);
		RelativeLayout.LayoutParams rlpz = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT keeps the spinner in the middle whatever the screen size.
		rlpz.addRule(RelativeLayout.CENTER_IN_PARENT);
		// With click and focus turned off, the spinner takes no touches or focus.
		bar.setClickable(false);
		bar.setFocusable(false);
		bar.setFocusableInTouchMode(false);
		if (bar != null) {
			toReturn.addView(bar, rlpz);
		}
		return toReturn;
	}

}
