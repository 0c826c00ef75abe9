/*
 * Serializes the type list with AdSourceJsonConverter.toJson and stores it under the key the
 * PostitialConfig constructor reads back. Success is logged at debug level and a store failure as
 * an error.
 */
package welrenex;

import java.util.List;

final class SaveNamedTypesTask implements Runnable 
{
	private List types;
	private PostitialConfig owner;

	SaveNamedTypesTask(PostitialConfig owner,
			List types) 
	{
		this.owner = owner;
		this.types = types;
	}

	@Override
	public final void run()
	{
		try
		{
			owner.store.put("ad-client-state-machine-named-types", AdSourceJsonConverter.toJson(types));
			AdClient2.log.debug("SAVED NAMED TYPES SUCCESS");
		}
		catch (AdSchemaException e) 
		{
			AdClient2.log.error("ERROR saving propery", e);
		}
	}

}
