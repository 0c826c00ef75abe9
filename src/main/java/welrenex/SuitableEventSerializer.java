/*
 * Converts a SuitableJob to JSON and back, storing its ad type list as one comma-joined string
 * under adTypePriority. EventSerializer uses it for SUITABLE events.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONException;

import org.slf4j.LoggerFactory;

public class SuitableEventSerializer implements Serializer {

    private static org.slf4j.Logger log;

    static {
        Logger.d("AdSdk|SafeDK: Execution> Liqzone/hl;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/hl;-><clinit>()V");
            initLogger();
            instance.stopMeasure("Liqzone/hl;-><clinit>()V");
        } else {
            initLogger();
        }
    }

	private static String serialize(SuitableJob object) throws AdSchemaException{
    	try{
    		JSONObject obj = new JSONObject();
    		obj.put("sequence",object.getSequence());
    		obj.put("time",object.getTime());
    		obj.put("launchType",object.getTriggeringEventId());
    		// parse splits this string on commas, so the list survives only as long as no element
    		// contains a comma.
    		obj.put("adTypePriority",StringUtils.join(object.getAdTypes(), ","));
    		
    		return obj.toString();
    		
    	}catch(JSONException e){
    		log.error("ERROR:", e);
    		throw new AdSchemaException("Failed to convert");
    	}
	}
	
    private static SuitableJob parse(String object) throws AdSchemaException{
    	try{
    		JSONObject obj = new JSONObject(object);
    		int sequence = obj.getInt("sequence"); 
    		long time  = obj.getLong("time");
    		int launchType = obj.getInt("launchType");

    		List<Integer> adTypes = new ArrayList<Integer>();
    		
    		// A missing or blank adTypePriority gives an empty list rather than an error.
    		if(obj.has("adTypePriority")){
    			String adTypesString = obj.getString("adTypePriority");
    			
    			if(!adTypesString.trim().equals("")){
    				for(String adTypeString : adTypesString.split(",")){
    					// Bad entries are logged and skipped one by one, so "3,x,5" yields [3, 5].
    					// An entry with a space, such as " 5", also fails Integer.valueOf and is
    					// dropped.
    					try{
    						adTypes.add(Integer.valueOf(adTypeString));
    					}catch(Exception e){
    						log.error("Failed to parse " + adTypeString, e);
    					}
    				}	
    			}
    		}

    		// The launch type comes first, the same order logSuitable in AdClient2 uses.
    		return new SuitableJob(launchType, time, sequence, adTypes);
    	}catch(JSONException e){
    		log.error("ERROR:", e);
    		throw new AdSchemaException("Failed to convert");
    	}
    }

    static void initLogger() {
        log = LoggerFactory.getLogger(SuitableEventSerializer.class);
    }

    @Override
    public Object toKey(Object object) throws AdSchemaException {
    	// A non-SuitableJob argument throws ClassCastException rather than AdSchemaException.
    	return serialize((SuitableJob)object);
    }

    @Override
    public Object toValue(Object object) throws AdSchemaException {
    	return parse((String) object);
    }
	
}
