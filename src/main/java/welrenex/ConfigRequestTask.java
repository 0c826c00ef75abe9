/*
 * When run, enqueues an empty ValueHolder on the client's requestRunner.
 */
package welrenex;

final class ConfigRequestTask implements Runnable {
	private AdClient2 client;
    ConfigRequestTask(AdClient2 client) {
    	this.client = client;
    }
	@Override
	public final void run()
	{
		client.requestRunner.enqueue(new ValueHolder());
	}
}
