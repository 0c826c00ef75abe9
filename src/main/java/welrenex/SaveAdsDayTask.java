/*
 * Writes the ads-day count as decimal text under "postitial-ads-day" in the owner's store. A store
 * failure is logged and not rethrown.
 */
package welrenex;

final class SaveAdsDayTask implements Runnable 
{
	private int value;
	private PostitialConfig owner;

	SaveAdsDayTask(PostitialConfig owner, int ads)
	{
		this.owner = owner;
		value = ads;
	}

	@Override
	public final void run()
	{
		try
		{
			owner.store.put("postitial-ads-day", String.valueOf(value));
		}
		catch (AdSchemaException e) 
		{
			AdClient2.log.error("ERROR saving property", e);
		}
	}

}
