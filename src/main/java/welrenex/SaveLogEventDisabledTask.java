/*
 * Writes the log-event-disabled flag as "true" or "false" under "postitial-logevent-disabled" in
 * the owner's store. A store failure is logged and not rethrown.
 */
package welrenex;

final class SaveLogEventDisabledTask implements Runnable 
{
	private boolean value;
	private PostitialConfig owner;

	SaveLogEventDisabledTask(PostitialConfig owner,
			boolean disable) 
	{
		this.owner = owner;
		value = disable;
	}

	@Override
	public final void run() 
	{
		try
		{
			owner.store.put("postitial-logevent-disabled", String.valueOf(value));
		}
		catch (AdSchemaException e)
		{
			AdClient2.log.error("ERROR saving property", e);
		}
	}

}
