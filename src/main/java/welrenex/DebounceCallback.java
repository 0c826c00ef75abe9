/*
 * Calls the owning debouncer's callback with null when run on its executor.
 */
package welrenex;

final class DebounceCallback implements Runnable {
  private DebounceTask task;

  DebounceCallback(final DebounceTask aTask) {
    task = aTask;
  }

  @Override
  public final void run() {
    task.outer.callback.apply(null);
  }
}
