/*
 * Runs AdEngine.loadInternal for one engine and session as a Runnable. It logs the start at debug
 * level and logs any Throwable instead of letting it escape the running thread.
 */
package welrenex;

import com.welrenex.postitial.AdEngine;

public final class LoadInternalTask implements Runnable
{

	public LoadInternalTask(AdEngine adEngine, AdSession request)
	{

		omegaAdClient = adEngine;
		this.request = request;
	}
	private AdEngine omegaAdClient;
	private AdSession request;

	@Override
	public final void run()
	{

		AdEngine.getLogger().debug("running adClient loadInternal");
		try
		{
			AdEngine.loadInternal(omegaAdClient, request);
		}
		catch (Throwable e)
		{
			AdEngine.getLogger().error("ERROR:", e);
		}
	}
}
