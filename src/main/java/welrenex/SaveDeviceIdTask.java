/*
 * Writes the device id under "postitial-device-id" in the owner's store. String.valueOf turns a
 * null id into the text "null". A store failure is logged.
 */
package welrenex;

final class SaveDeviceIdTask implements Runnable 
{
	private String value;
	private PostitialConfig owner;

	SaveDeviceIdTask(PostitialConfig owner, String localId) 
	{
		this.owner = owner;
		this.value = localId;
	}

	@Override
	public final void run() 
	{
		try
		{
			owner.store.put("postitial-device-id", String.valueOf(value));
		}
		catch (AdSchemaException e) 
		{
			AdClient2.log.error("ERROR saving property", e);
		}
	}

}
