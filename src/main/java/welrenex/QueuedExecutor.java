/*
 * Queues commands, each wrapped in a QueuedRunnable, for another executor. execute starts the head
 * only when current is null, and runNext polls the next command, setting current to null once the
 * queue is empty.
 */
package welrenex;

import com.safedk.android.internal.partials.WelreNexThreadBridge;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;

public class QueuedExecutor implements Executor
{
  private final Queue<Runnable> queue;
  private final Executor executor;
  private Runnable current;
  private final boolean allowConcurrent = false;

  public QueuedExecutor(Executor executor) {
    this.queue = new LinkedList<Runnable>();
    this.executor = executor;
  }

  protected final synchronized void runNext() {
    this.current = this.queue.poll();
    
    if(this.current != null)
      WelreNexThreadBridge.executorExecute(this.executor, this.current);
  }

  @Override
  public synchronized void execute(final Runnable command) {
    // allowConcurrent is always false, so this condition always holds and every command is queued.
    if(!allowConcurrent || current == null)
      this.queue.offer(new QueuedRunnable(this, command));

    if(this.current == null)
      runNext();
  }
}
