package com.welrenex.android;

/**
 * What the app (or the mediation adapter) hears of one ad: loaded or not, shown, its video started
 * and completed (skipped or not), and dismissed.
 */
public interface AdEventsListener {
	void adLoaded();

	void adImpression();

	void adFailedToLoad();

	void videoStarted();

	void videoCompleted(boolean skipped);

	void adDismissed();
}
