/*
 * Caps how many submitted commands run at once on a delegate executor and how many may wait.
 * execute queues a command, dropping it once maxQueued are waiting, and posts a BoundedDrainTask
 * to the delegate; each drain starts at most one command and, when that command ends, posts the
 * next drain. Example with maxConcurrent 2 and three commands: three drains run, two start
 * commands, the third finds the limit reached and returns, and the first command to finish posts
 * the drain that starts the last.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.Executor;

import org.slf4j.LoggerFactory;

public final class BoundedExecutor implements Executor {
  /**
   * Its monitor guards both this set and pending.
   */
  final Set<Runnable> running;
  final LinkedList<Runnable> pending;

  private final Executor delegate;
  final int maxConcurrent;
  private final int maxQueued;

  static {
    Logger.d("WelreNex|SafeDK: Execution> Liqzone/nd;-><clinit>()V");
    if (DexBridge.isSDKEnabled("com.WelreNex")) {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.WelreNex", "Liqzone/nd;-><clinit>()V");
      initLogger();
      instance.stopMeasure("Liqzone/nd;-><clinit>()V");
    } else {
      initLogger();
    }
  }

  public BoundedExecutor(Executor delegate, int maxConcurrent, int maxQueued) {
    this.maxConcurrent = maxConcurrent;
    this.maxQueued = maxQueued;
    this.delegate = delegate;
    this.running = new HashSet<Runnable>();
    this.pending = new LinkedList<Runnable>();
  }

  // The looked-up logger is not kept.
  static void initLogger() {
    LoggerFactory.getLogger(SerialExecutor.class);
  }

  public final boolean hasWork() {
    synchronized (this.running) {
      return ((this.running.size() > 0) || (this.pending.size() > 0));
    }
  }

  final void scheduleDrain() {
    WelreNexThreadBridge.executorExecute(this.delegate, new BoundedDrainTask(this));
  }

  @Override
  public final void execute(final Runnable command) {
    synchronized (this.running) {
      if(pending.size() >= maxQueued) {
        return;
      }
      pending.add(command);
      scheduleDrain();
    }
  }
}
