/*
 * Wraps one ad slot's data: its id, an impression callback, a view supplier, a parameter map and a
 * state listener. The constructor gives the property-state map and the private parameter map
 * separate HashMap copies of the given map. getLoadedParams pairs the slot id with a task listener
 * that sends updated events to the impression callback and turns a removal into the listener's
 * onClosed.
 */
package welrenex;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdUnit implements Ad {
    private static Logger logger = LoggerFactory.getLogger(AdUnit.class);


    private final AdStateListener listener;
    private final ObservableStringMap propertyStates;
    private final ResultSupplier adView;
    private final long adSlotId;
    private final Callback<Void, AdEvent> impressionCallback;
    private final Map<String, String> adParams;

    public AdUnit(long adSlotId, Callback<Void, AdEvent> impressionCallback, ResultSupplier adView, Map<String, String> map, AdStateListener listener) {
        this.listener = listener;
        // Each map gets its own HashMap copy, so later edits to the caller's map reach neither of
        // them.
        propertyStates = new ObservableStringMap(new HashMap<String, String>(map));
        this.adView = adView;
        this.adSlotId = adSlotId;
        this.impressionCallback = impressionCallback;
        // adParams is only read by expires, so changes made through getPropertyStates never alter
        // the expiry answer.
        adParams = new HashMap<String, String>(map);
    }

    @Override
    public AdStateListener getListener() {
        return listener;
    }

    @Override
    public ListenerEntry getLoadedParams() {
        // A new entry is built on every call. onItemUpdated forwards the event to the impression
        // callback and onItemRemoved closes the ad through its listener; added items are ignored.
        final ListenerEntry ret = new ListenerEntry(adSlotId,  new TaskListener() {
            @Override
            public void onItemAdded(AdEvent item) {

            }

            @Override
            public void onItemUpdated(final AdEvent item) {
                logger.debug("post impresssion");
                // The callback's Void result is discarded; only the side effect of recording the
                // impression matters here.
                impressionCallback.apply(item);
            }

            @Override
            public void onItemRemoved(AdEvent item) {
                listener.onClosed();
            }
        });
        return ret;
    }
    @Override
    public boolean expires(){
        // Only the key's presence counts and its value is ignored, so a map with NOT_EXPIRING_AD
        // set to any string, even "false", makes this return false.
        return (!adParams.containsKey("NOT_EXPIRING_AD"));
    }
    @Override
    public ResultSupplier adView() {
        return adView;
    }

    @Override
    public ObservableStringMap getPropertyStates() {
        return propertyStates;
    }
}
