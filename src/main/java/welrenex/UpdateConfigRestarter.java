/*
 * When run, sleeps and then restarts the workers of the factory's update-config runner with
 * startWorkers(false); an interrupt is logged and the restart still happens.
 */
package welrenex;

final class UpdateConfigRestarter implements Runnable {
	private ScheduledUpdateConfigRunner runner;
	UpdateConfigRestarter(ScheduledUpdateConfigRunner runner) {
		this.runner = runner;
	}
	@Override
	public final void run()
	{
		// waits two minutes before restarting the worker pool
		try {
			Thread.sleep(120000);
		} catch (InterruptedException exc) {
			UpdateConfigRunnerFactory.logger.error("<UpdateConfigRunnerFactory><1>, ERROR:", exc);
		}
		UpdateConfigRunnerFactory.logger.info("Restarting update config job pool.");
		runner.factory.runner.startWorkers(false);
	}
}
