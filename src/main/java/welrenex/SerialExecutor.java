/*
 * Runs at most one command at a time on a delegate executor, with room for one more waiting. The
 * running command stays at the head of tasks until it ends, so the list never holds more than two
 * entries.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import java.util.LinkedList;
import java.util.concurrent.Executor;

import org.slf4j.LoggerFactory;

public class SerialExecutor implements Executor {
  private Executor delegate;
  LinkedList<Runnable> tasks = new LinkedList<>();

  public SerialExecutor(Executor delegate) {
    this.delegate = delegate;
  }

  static {
    Logger.d("WelreNex|SafeDK: Execution> Liqzone/nh;-><clinit>()V");
    if (DexBridge.isSDKEnabled("com.WelreNex")) {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.WelreNex", "Liqzone/nh;-><clinit>()V");
      initLogger();
      instance.stopMeasure("Liqzone/nh;-><clinit>()V");
    } else {
      initLogger();
    }
  }

  /**
   * Callers hold the tasks lock; an empty list posts nothing, which ends the chain of drains.
   */
  final void scheduleNext() {
    if (this.tasks.size() > 0) {
      WelreNexThreadBridge.executorExecute(this.delegate, new SerialDrainTask(this));
    }
  }

  // The looked-up logger is not kept.
  static void initLogger() {
    LoggerFactory.getLogger(SerialExecutor.class);
  }

  @Override
  public void execute(final Runnable command) {
    synchronized (this.tasks) {

      // Example: A running and B waiting, then execute(C) drops B and queues C, so only the newest
      // waiting command survives; a drain is posted only when the list was empty.
      if (this.tasks.size() == 0) {
        this.tasks.add(command);
        scheduleNext();
      } else if (this.tasks.size() == 1) {
        this.tasks.add(command);
      } else if (this.tasks.size() == 2) {
        this.tasks.removeLast();
        this.tasks.add(command);
      }
    }
  }
}
