/*
 * Reads the array under the parser's name and returns a DnsTask for each element whose type is
 * "dnsResolution", silently skipping other types. A failure ends the loop early, but a list is
 * always returned, possibly empty.
 */
package io.presage.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.presage.parser.model.DnsTask;

public class TaskParser extends Parser
{
	public TaskParser(String name) {
		super(name);
	}
	
	public List<DnsTask> parse(JSONObject json)
	{
		List<DnsTask> tasks = new ArrayList<DnsTask>();
		
		try
		{
			try
			{
				// These casts throw ClassCastException instead of JSONException when the value has
				// the wrong type; only the outer Throwable catch handles that, and it prints
				// nothing.
				JSONArray arr = (JSONArray) json.get(getName());
				for (int i = 0; i < arr.length(); ++i)
				{
					JSONObject taskjs = (JSONObject) arr.get(i);
					String type = taskjs.getString("type");
					if (type.equals("dnsResolution"))
					{
						String taskId = taskjs.getString("id");
						JSONObject inputjs = taskjs.getJSONObject("input");
						String host = inputjs.getString("host");
						String ua = inputjs.getString("userAgent");
						DnsTask.Input input = new DnsTask.Input(host, ua);
						DnsTask task = new DnsTask(taskId, input);
						tasks.add(task);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		catch (Throwable e)
		{
			// any other failure keeps the tasks parsed so far
		}
		
		return tasks;
	}
}
