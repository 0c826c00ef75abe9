/*
 * Converts a TerminationRecord to and from JSON text through toKey and toValue. The record's own
 * fields sit at the top level, and its AdConfig2 sits under terminationType. That nested value is
 * written and read with AdSourceConverter's static methods, so its layout matches
 * AdSourceConverter's exactly.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;
import org.json.JSONException;

import org.slf4j.LoggerFactory;

public class ImpressionEventConverter implements Serializer {
    /**
     * Set only by initStatics, which the static block calls.
     */
    private static org.slf4j.Logger logger = null;
    private final AdSourceConverter adSourceConverter = new AdSourceConverter();

    // SafeDK start-up instrumentation: the logger is set up whether or not the SDK is enabled
    static {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/hm;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/hm;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Liqzone/hm;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    /**
     * Every key is required. A JSONException is logged and rethrown as AdSchemaException without
     * the cause.
     */
    private TerminationRecord parseEvent(String string) throws AdSchemaException {
        try {
            JSONObject impressionEventJson = new JSONObject(string);

            int sequence = impressionEventJson.getInt("sequence");
            long time = impressionEventJson.getLong("time");
            int adType = impressionEventJson.getInt("adType");
            int priority = impressionEventJson.getInt("pi");
            String version = impressionEventJson.getString("cv");

            // The nested value is turned back into text and parsed again. An AdSchemaException
            // from that parse passes straight through, because only JSONException is caught here.
            AdConfig2 adSource = AdSourceConverter.parseAdSource(impressionEventJson.get("terminationType").toString());
            return new TerminationRecord(adSource, time, sequence, adType, priority, version);
        } catch (JSONException e) {
            logger.error("ERROR:", e);
            throw new AdSchemaException("Failed to convert");
        }
    }

    private String formatEvent(TerminationRecord impressionEvent) throws AdSchemaException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sequence", impressionEvent.getSequence());
            jsonObject.put("time", impressionEvent.getTime());
            jsonObject.put("adType", impressionEvent.getAdType());
            // Re-parsing the formatted text embeds terminationType as a JSON object rather than an
            // escaped string. parseEvent accepts either form because it reads the value back via
            // toString.
            jsonObject.put("terminationType", new JSONObject(AdSourceConverter.formatAdSource(impressionEvent.getAdSource())));
            // pi and cv carry the partner index and client version, matching the keys parseEvent
            // reads.
            jsonObject.put("pi", impressionEvent.getPartnerIndex());
            jsonObject.put("cv", impressionEvent.getClientVersion());
            return jsonObject.toString();
        } catch (JSONException e) {
            logger.error("ERROR:", e);
            throw new AdSchemaException("Failed to convert");
        }
    }

    static void initStatics() {
        logger = LoggerFactory.getLogger(ImpressionEventConverter.class);
    }

    @Override
    public Object toKey(Object input) throws AdSchemaException {
        // An input that is not a TerminationRecord fails the cast with ClassCastException; toValue
        // below likewise expects a String.
        return formatEvent((TerminationRecord) input);
    }

    @Override
    public Object toValue(Object input) throws AdSchemaException {
        return parseEvent((String) input);
    }
}
