/*
 * Handles a failed ad load by queuing a DismissRunnable, built from this callback, on the shared
 * AdEngine.callbackThreads executor.
 */
package welrenex;

import com.welrenex.postitial.AdEngine;

public final class ExecutorCallback implements AdLoadCallback 
{
	public ExecutorCallback(AdEngine postitial, AdClient configHolder,WeakAdListener listener)
	{
		this.configHolder = configHolder;
		this.listener = listener;
	}
	final AdClient configHolder;
	
	final WeakAdListener listener;
	
	@Override
	public final void onLoadFailed() 
	{
		AdEngine.callbackThreads.execute((new DismissRunnable(this)));
	}
}
