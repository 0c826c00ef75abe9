/*
 * Runs the wrapped command and logs any Throwable through SingleThreadExecutorWrapper's log
 * instead of rethrowing it; the wrapper argument is not kept.
 */
package welrenex;

final class SafeRunnable implements Runnable {
  private Runnable task;

  SafeRunnable(SingleThreadExecutorWrapper wrapper, Runnable command) {
    task = command;
  }

  @Override
  public final void run() {
    try {
      task.run();
    } catch (final Throwable aT) {
      SingleThreadExecutorWrapper.log.error("ERROR IN EXECUTOR ", aT);
    }
  }
}
