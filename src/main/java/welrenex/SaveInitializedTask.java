/*
 * Writes the initialized flag as "true" or "false" under "postitial-initialized" in the owner's
 * store. A store failure is logged and not rethrown.
 */
package welrenex;

final class SaveInitializedTask implements Runnable 
{
	private boolean value;
	private PostitialConfig owner;

	SaveInitializedTask(PostitialConfig owner, boolean initialized)
	{
		this.owner = owner;
		value = initialized;
	}

	@Override
	public final void run() 
	{
		try
		{
			owner.store.put("postitial-initialized", String.valueOf(value));
		}
		catch (AdSchemaException e)
		{
			AdClient2.log.error("ERROR saving property", e);
		}
	}

}
