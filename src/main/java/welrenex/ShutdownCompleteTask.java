/*
 * Runs AdClient2.doShutdown with the client and callback held by the ShutdownCheckTask that
 * created this task.
 */
package welrenex;

final class ShutdownCompleteTask implements Runnable {
	private ShutdownCheckTask parent;
	ShutdownCompleteTask(ShutdownCheckTask parent)
	{
		this.parent = parent;
	}
	@Override
	public final void run() {

		AdClient2.doShutdown(parent.client, parent.callback);
	}
}
