package welrenex;

import java.util.Map;

/**
 * Turns the render engines' asynchronous load (AdContext2.fetchAd) into a synchronous one: the
 * calling thread waits until the load reports its result.
 */
final class AdResultWaiter {

	/**
	 * The engine that the load gave; a HighlanderException when the ad did not load.
	 */
	AdContent await(AdContext2 context, Map<String, String> params, AdViewListener listener) throws HighlanderException {
		ValueHolder2<AdResult> holder = new ValueHolder2<AdResult>();
		context.fetchAd(context, params, listener, new ResultNotifier(this, holder));
		AdResult result;
		synchronized (holder) {
			while ((result = holder.get()) == null) {
				try {
					holder.wait();
				} catch (InterruptedException e) {
					throw new HighlanderException("interrupted while the ad loaded");
				}
			}
		}
		if (!result.isLoaded() || result.getContent() == null) {
			throw new HighlanderException("the ad did not load");
		}
		return result.getContent();
	}
}
