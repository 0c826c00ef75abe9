/*
 * Writes the ads-enabled flag as "true" or "false" under "postitial-ads-enabled" in the owner's
 * store. A store failure is logged and not rethrown.
 */
package welrenex;

final class SaveAdsEnabledTask implements Runnable 
{
	private boolean value;
	private PostitialConfig owner;

	SaveAdsEnabledTask(PostitialConfig owner, boolean enabled)
	{
		this.owner = owner;
		value = enabled;
	}

	@Override
	public final void run() 
	{
		try
		{
			owner.store.put("postitial-ads-enabled", String.valueOf(value));
		}
		catch (AdSchemaException e)
		{
			AdClient2.log.error("ERROR saving property", e);
		}
	}

}
