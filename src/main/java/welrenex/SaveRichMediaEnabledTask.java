/*
 * Writes the rich-media flag as "true" or "false" under "postitial-rich-media-enable" in the
 * owner's store. A store failure is logged and not rethrown.
 */
package welrenex;

final class SaveRichMediaEnabledTask implements Runnable 
{
	private boolean value;
	private PostitialConfig owner;

	SaveRichMediaEnabledTask(PostitialConfig owner, boolean enable) 
	{
		this.owner = owner;
		value = enable;
	}

	@Override
	public final void run()
	{
		try
		{
			owner.store.put("postitial-rich-media-enable", String.valueOf(value));
		}
		catch (AdSchemaException e)
		{
			AdClient2.log.error("ERROR saving property", e);
		}
	}

}
