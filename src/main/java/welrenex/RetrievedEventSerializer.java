/*
 * Converts an AdFetchJob to flat JSON and back. Unlike the impression form it has no launchType
 * key. It carries sequence, time, adType, priority as pi and creative version as cv, plus the
 * nested ad source as terminationType and the source id as sourceID. EventSerializer uses it for
 * RETRIEVED events.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;
import org.json.JSONException;

import org.slf4j.LoggerFactory;

public class RetrievedEventSerializer implements Serializer {

	private final AdSourceConverter terminationConverter;
    private static org.slf4j.Logger log;

    static {
        Logger.d("AdSdk|SafeDK: Execution> Liqzone/hk;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/hk;-><clinit>()V");
            initLogger();
            instance.stopMeasure("Liqzone/hk;-><clinit>()V");
        } else {
            initLogger();
        }
    }


	public RetrievedEventSerializer(){
		this.terminationConverter = new AdSourceConverter();
	}
	
    private String serialize(AdFetchJob object) throws AdSchemaException{
    	try{
    		JSONObject obj = new JSONObject();
    		obj.put("sequence",object.getSequence());
    		obj.put("time",object.getTime());
    		obj.put("adType",object.getAdTypeId());
    		// A source that formatAdSource renders as invalid JSON raises JSONException here,
    		// which becomes AdSchemaException.
    		obj.put("terminationType", new JSONObject(AdSourceConverter.formatAdSource(object.getAdSource())));
    		obj.put("pi",object.getPriority());
    		obj.put("cv", object.getCreativeVersion());
    		obj.put("sourceID", object.getAdSourceId());

    		return obj.toString();
    		
    	}catch(JSONException e){
    		log.error("ERROR:", e);
    		throw new AdSchemaException("Failed to convert");
    	}
	}
	
    /**
     * Any JSONException, including one from the nested ad source, is logged and rethrown as
     * AdSchemaException.
     */
    private AdFetchJob parse(String object) throws AdSchemaException{
    	try{
    		JSONObject obj = new JSONObject(object);
    		int sequence = obj.getInt("sequence"); 
    		long time  = obj.getLong("time");
    		int adType = obj.getInt("adType");
    		int pi = obj.getInt("pi");
    		String cv = obj.getString("cv");
    		
    		AdConfig2 source = AdSourceConverter.parseAdSource(obj.getJSONObject("terminationType").toString());
    		
    		// sourceID is optional on read and defaults to an empty string, while every other key
    		// is required.
    		String sourceId = obj.optString("sourceID", "");
    		// Arguments follow the AdFetchJob constructor order rather than the key order: source,
    		// time, sequence, adType, pi, cv, source id.
    		return new AdFetchJob(source, time, sequence, adType, pi, cv, sourceId);
    	}catch(JSONException e){
    		log.error("ERROR:", e);
    		throw new AdSchemaException("Failed to convert");
    	}
    }

    static void initLogger() {
        log = LoggerFactory.getLogger(RetrievedEventSerializer.class);
    }

    @Override
    public Object toKey(Object object) throws AdSchemaException {
    	// A wrong argument type fails the cast with ClassCastException, not AdSchemaException.
    	return serialize((AdFetchJob)object);
    }

    @Override
    public Object toValue(Object object) throws AdSchemaException {
    	return parse((String)object);
    }
	
}
