package welrenex;

/**
 * Runs one command of a QueuedExecutor, then hands the executor its next command, also when the
 * command fails.
 */
final class QueuedRunnable implements Runnable {

	private final QueuedExecutor owner;
	private final Runnable command;

	QueuedRunnable(QueuedExecutor owner, Runnable command) {
		this.owner = owner;
		this.command = command;
	}

	@Override
	public void run() {
		try {
			command.run();
		} finally {
			owner.runNext();
		}
	}
}
