/*
 * Writes the assets string unchanged under "postitial-assets" in the owner's store. A store
 * failure is logged and not rethrown.
 */
package welrenex;

final class SaveAssetsTask implements Runnable 
{
	private String value;
	private PostitialConfig owner;

	SaveAssetsTask(PostitialConfig owner, String assets) 
	{
		this.owner = owner;
		value = assets;
	}

	@Override
	public final void run()
	{
		try
		{
			owner.store.put("postitial-assets", value);
		}
		catch (AdSchemaException e)
		{
			AdClient2.log.error("ERROR saving property", e);
		}
	}

}
