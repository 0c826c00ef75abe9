package welrenex;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the given looper; without one, on the main looper.
 */
public class MainThreadHandler extends Handler {

	public MainThreadHandler() {
		this(Looper.getMainLooper());
	}

	public MainThreadHandler(Looper looper) {
		super(looper);
	}
}
