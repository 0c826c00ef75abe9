/*
 * Converts a list of AdConfig2 ad-source settings to and from a JSON string shaped as
 * {"types":[...]}, with one object per config. The Converter interface exposes both directions:
 * toKey serializes and toValue parses. The JSON keys do not match the getter names, so toJson and
 * fromJson must keep the same key-to-field mapping for a value to round-trip. A JSONException in
 * either direction is logged and rethrown as AdSchemaException.
 */
package welrenex;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONArray;
import org.json.JSONException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdSourceJsonConverter implements Converter {
	
	private static Logger logger = LoggerFactory.getLogger(AdSourceJsonConverter.class);
	
	public AdSourceJsonConverter()
    {
        new AdSourceConverter();
    }

	/**
	 * A JSONException is logged, then replaced by an AdSchemaException.
	 */
	public static String toJson(List<AdConfig2> adSources) throws AdSchemaException {
		try { 
			JSONObject json = new JSONObject();
			JSONArray arr = new JSONArray();
			
			// An empty list gives {"types":[]}.
			for (AdConfig2 d : adSources)
			{
				JSONObject loopObj = new JSONObject();
				loopObj.put("partnerAdSourceAccountId", d.getName());
				
				JSONArray targets = new JSONArray();
				// Target ids are written as a JSON integer array in list order, and fromJson reads
				// them back in the same order.
				for (int id : d.getTargetIds())
				{
					targets.put(new Integer(id));
				}
				
				loopObj.put("adTypePriority", targets);
				// Each getter goes under its schema key, e.g. getRetryLimit() to firstPercentage
				// and getDuration() to priority; fromJson reverses exactly this mapping.
				loopObj.put("firstPercentage", d.getRetryLimit());
				loopObj.put("subsequentPercentage", d.getMaxRequests());
				loopObj.put("partnerAdSourceId", d.getPartnerAdSourceId());
				loopObj.put("priority", d.getDuration());
				loopObj.put("refreshInterval", d.getFrequency());
				loopObj.put("sourceTypeID", d.getSourceTypeId());
				loopObj.put("kitkatRMEnable", d.isEnabled());
				loopObj.put("triggerID", d.getCategory());
				loopObj.put("groupID", d.getDelay());
				loopObj.put("groupWeight", d.getOffset());
				arr.put(loopObj);
			}
			
			json.put("types", arr);

			return json.toString();
		} catch (JSONException e) {
			logger.error("ERROR:",e);
			throw new AdSchemaException("Failed to convert");
		}
	}
	
	/**
	 * Parses the string made by toJson into AdConfig2 objects in array order. Every key except
	 * groupID and groupWeight is required, so a missing key or a wrongly typed value in one entry
	 * raises JSONException and fails the whole list.
	 */
	public static List<AdConfig2> fromJson(String adSources) throws AdSchemaException {
		final List<AdConfig2> data = new ArrayList<AdConfig2>();
		
		try {
			JSONObject json = new JSONObject(adSources);
			JSONArray arr = json.getJSONArray("types");

			for (int i = 0; i < arr.length(); i++) {
				JSONObject loopObj = arr.getJSONObject(i);

				String name = loopObj.getString("partnerAdSourceAccountId");
				JSONArray targets = loopObj.getJSONArray("adTypePriority");
				List<Integer> targetList = new ArrayList<Integer>();
				
				for (int j = 0; j < targets.length(); j++)
				{
					targetList.add(targets.getInt(j));
				}

				final int retryLimit = loopObj.getInt("firstPercentage");
				final int maxRequests = loopObj.getInt("subsequentPercentage");
				final int partnerAdSourceId = loopObj.getInt("partnerAdSourceId");
				final int duration = loopObj.getInt("priority");
				final int frequency = loopObj.getInt("refreshInterval");
				final int sourceTypeId = loopObj.getInt("sourceTypeID");
				final boolean isEnabled = loopObj.getBoolean("kitkatRMEnable");
				final int category = loopObj.getInt("triggerID");
                // groupID and groupWeight default to 1 when absent, e.g. an entry without
                // groupWeight gets offset 1.
                final int delay = loopObj.has("groupID") ? loopObj.getInt("groupID") : 1;
                final int offset = loopObj.has("groupWeight") ? loopObj.getInt("groupWeight") : 1;

				// The constructor takes its arguments in a different order from the JSON keys.
				data.add(new AdConfig2(sourceTypeId, partnerAdSourceId, name, duration, frequency, targetList, category, retryLimit, maxRequests, isEnabled, delay, offset));
			}
			return data;
		} catch (JSONException e) {
			logger.error("ERROR:", e);
			throw new AdSchemaException("Failed to convert");
		}
	}

    @Override
    public Object toKey(Object content) throws AdSchemaException {
        // The unchecked cast means a non-List argument raises ClassCastException rather than
        // AdSchemaException.
        return toJson((List<AdConfig2>) content);
    }

    @Override
    public Object toValue(Object content) throws AdSchemaException {
        return fromJson((String) content);
    }
}
