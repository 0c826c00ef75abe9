/*
 * Runs the head task of a SerialExecutor, leaving it in the list while it runs so execute counts
 * it, then removes it and schedules the next, even if the task threw.
 */
package welrenex;

final class SerialDrainTask implements Runnable {
 private SerialExecutor owner;

  SerialDrainTask(SerialExecutor exec) {
    this.owner = exec;
  }

  @Override
  public final void run() {
    Runnable task = null;

    synchronized (this.owner.tasks) {
      if (this.owner.tasks.size() == 0) {
        return;
      }

      task = this.owner.tasks.getFirst();
    }

    try {
      task.run();
    } finally {
      synchronized (this.owner.tasks) {
        this.owner.tasks.removeFirst();
        this.owner.scheduleNext();
      }
    }
  }
}
