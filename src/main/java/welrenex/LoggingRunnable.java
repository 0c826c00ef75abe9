/*
 * Runs the wrapped command and logs any Throwable it throws through LoggingExecutorService's
 * logger instead of rethrowing it; the wrapper argument is not kept.
 */
package welrenex;

final class LoggingRunnable implements Runnable {
  private Runnable task;

  LoggingRunnable(LoggingExecutorService wrapper, Runnable command) {
    task = command;
  }

  @Override
  public final void run() {
    try {
      task.run();
    } catch(final Throwable aT){
      LoggingExecutorService.logger.error("ERROR IN EXECUTOR ",aT);
    }
  }
}
