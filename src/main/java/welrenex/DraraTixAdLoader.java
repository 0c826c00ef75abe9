package welrenex;

import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.api.data.Offer;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One HyperMX load over the DraraTix SDK: hears its inventory check (offers, none, or an error)
 * and, once the offer has shown, the result that the activity which showed it hands on to its
 * HyperMX listener (InterstitialActivity.setHyperMXListener).
 */
public class DraraTixAdLoader implements DraraTixHelper.OnOffersAvailableListener, DraraTixHelper.DraraTixListener {

	private static final Logger log = LoggerFactory.getLogger(DraraTixAdLoader.class);

	private volatile boolean available;
	private volatile boolean failed;

	public boolean isAvailable() {
		return available;
	}

	public boolean hasFailed() {
		return failed;
	}

	@Override
	public void onOffersAvailable(List<Offer> offers) {
		available = true;
	}

	@Override
	public void onNoOffersAvailable() {
		failed = true;
	}

	@Override
	public void onOffersError(String message) {
		log.debug("HyperMX offers error " + message);
		failed = true;
	}

	@Override
	public void onOfferCompleted(Offer offer) {
		log.debug("HyperMX offer completed");
	}

	@Override
	public void onOfferCancelled(Offer offer) {
		log.debug("HyperMX offer cancelled");
	}

	@Override
	public void onNoContentAvailable() {
		log.debug("HyperMX no content");
	}

	@Override
	public void onUserOptedOut() {
		log.debug("HyperMX user opted out");
	}
}
