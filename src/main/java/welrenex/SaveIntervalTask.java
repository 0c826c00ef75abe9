/*
 * Writes the interval as decimal text, so 30 becomes "30", under "postitial-interval" in the
 * owner's store. A store failure is logged.
 */
package welrenex;

final class SaveIntervalTask implements Runnable 
{
	private PostitialConfig owner;
	private int value;

	SaveIntervalTask(PostitialConfig owner, int value) 
	{
		this.owner = owner;
		this.value = value;
	}

	@Override
	public final void run() 
	{
		try
		{
			owner.store.put("postitial-interval", String.valueOf(value));
		}
		catch (AdSchemaException e)
		{
			AdClient2.log.error("ERROR saving property", e);
		}
	}

}
