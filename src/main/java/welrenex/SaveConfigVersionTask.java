/*
 * Writes the config version string unchanged under "postitial-config-version" in the owner's
 * store. A store failure is logged and not rethrown.
 */
package welrenex;

final class SaveConfigVersionTask implements Runnable 
{
	private String value;
	private PostitialConfig owner;

	SaveConfigVersionTask(PostitialConfig owner, String version)
	{
		this.owner = owner;
		value = version;
	}

	@Override
	public final void run() 
	{
		try
		{
			owner.store.put("postitial-config-version", value);
		}
		catch (AdSchemaException e)
		{
			AdClient2.log.error("ERROR saving property", e);
		}
	}

}
