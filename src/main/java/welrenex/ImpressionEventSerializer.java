/*
 * Converts an ImpressionJob to flat JSON and back. The triggering event id is stored under
 * launchType, priority under pi and creative version under cv. The ad source is nested under
 * terminationType and the source id is stored under sourceID. EventSerializer uses this class for
 * IMPRESSION events.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;
import org.json.JSONException;

import org.slf4j.LoggerFactory;

public class ImpressionEventSerializer implements Serializer {

	private final AdSourceConverter terminationConverter;
    private static org.slf4j.Logger log;

    static {
        Logger.d("AdSdk|SafeDK: Execution> Liqzone/hi;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/hi;-><clinit>()V");
            initLogger();
            instance.stopMeasure("Liqzone/hi;-><clinit>()V");
        } else {
            initLogger();
        }
    }


	public ImpressionEventSerializer(){
		this.terminationConverter = new AdSourceConverter();
	}
	
    private String serialize(ImpressionJob object) throws AdSchemaException{
    	try{
    		JSONObject obj = new JSONObject();
    		obj.put("sequence",object.getSequence());
    		obj.put("time",object.getTime());
    		obj.put("launchType",object.getTriggeringEventId());
    		obj.put("adType",object.getAdTypeId());
    		obj.put("pi",object.getPriority());
    		obj.put("cv", object.getCreativeVersion());
    		obj.put("terminationType", new JSONObject(AdSourceConverter.formatAdSource(object.getAdSource())));
    		// sourceID is always written but read optionally, so a body without it parses with an
    		// empty source id.
    		obj.put("sourceID", object.getAdSourceId());


    		return obj.toString();
    		
    	}catch(JSONException e){
    		log.error("ERROR:", e);
    		throw new AdSchemaException("Failed to convert");
    	}
	}
	
    /**
     * Reads the same keys back. Any JSONException, including one from the nested ad source, is
     * rethrown as AdSchemaException.
     */
    private ImpressionJob parse(String object) throws AdSchemaException{
    	try{
    		JSONObject obj = new JSONObject(object);
    		int sequence = obj.getInt("sequence"); 
    		long time  = obj.getLong("time");
    		int launchType = obj.getInt("launchType");
    		int adType = obj.getInt("adType");
    		int pi = obj.getInt("pi");
    		String cv = obj.getString("cv");
    		
    		AdConfig2 source = AdSourceConverter.parseAdSource(obj.getJSONObject("terminationType").toString());

    		// The argument order here differs from the key order written by serialize. Any change
    		// must keep both matched to the ImpressionJob constructor.
    		return new ImpressionJob(source, launchType, time, sequence, adType, pi, cv, obj.optString("sourceID", ""));
    	}catch(JSONException e){
    		log.error("ERROR:", e);
    		throw new AdSchemaException("Failed to convert");
    	}
    }

    static void initLogger() {
        log = LoggerFactory.getLogger(ImpressionEventSerializer.class);
    }

    @Override
    public Object toKey(Object object) throws AdSchemaException {
    	// A non-ImpressionJob argument throws ClassCastException rather than AdSchemaException.
    	return serialize((ImpressionJob)object);
    }

    @Override
    public Object toValue(Object object) throws AdSchemaException {
    	return parse((String) object);
    }
	
}
