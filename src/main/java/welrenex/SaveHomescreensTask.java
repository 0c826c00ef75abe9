/*
 * Writes the homescreens string unchanged under "postitial-homescreens" in the owner's store. A
 * store failure is logged and not rethrown to the executor.
 */
package welrenex;

final class SaveHomescreensTask implements Runnable 
{
	private String value;
	private PostitialConfig owner;

	SaveHomescreensTask(PostitialConfig owner,
			String homescreens2) 
	{
		this.owner = owner;
		value = homescreens2;
	}

	@Override
	public final void run() 
	{
		try
		{
			
			owner.store.put("postitial-homescreens", value);
		}
		catch (AdSchemaException e)
		{
			AdClient2.log.error("ERROR saving property", e);
		}
		
	}
	
}
