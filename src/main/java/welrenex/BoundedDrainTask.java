/*
 * Starts one pending command for a BoundedExecutor if it is under its concurrency limit, then
 * always posts another drain, even if the command threw, so waiting work is picked up.
 */
package welrenex;

final class BoundedDrainTask implements Runnable {
  private BoundedExecutor owner;

  BoundedDrainTask(BoundedExecutor exec) {
    this.owner = exec;
  }

  @Override
  public final void run() {
    Runnable command = null;

    // This lock also guards the pending list.
    synchronized (this.owner.running) {
      if (this.owner.running.size() >= this.owner.maxConcurrent || this.owner.pending.size() <= 0) {
        return;
      }

      command = this.owner.pending.pop();
      this.owner.running.add(command);
    }

    try {
      command.run();
    } finally {
      synchronized (this.owner.running) {
        this.owner.running.remove(command);
      }

      this.owner.scheduleDrain();
    }
  }
}
