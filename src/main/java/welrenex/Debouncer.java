/*
 * Starts a DebounceTask on the given executor only when no task is running and the gate holds
 * true. trigger clears the gate and sets running as it submits the task. The finished task calls
 * scheduleTaskIfNecessary, which clears running. The static block only sets the shared logger.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

import org.slf4j.LoggerFactory;

public class Debouncer {
  
  static org.slf4j.Logger log = null;
  final Object lock = new Object();
  final Callback<Object, Object> callback;
  final Executor executor;
  final long delayMillis;
  private final ValueStore<Boolean> gate;
  /**
   * Set by trigger and cleared by scheduleTaskIfNecessary, both under this object's monitor.
   */
  boolean running;

  // SafeDK-instrumented static initialisation; the logger is set whether or not the SDK is enabled
  static {
    Logger.d("WelreNex|SafeDK: Execution> Liqzone/mm;-><clinit>()V");
    if (DexBridge.isSDKEnabled("com.WelreNex")) {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.WelreNex", "Liqzone/mm;-><clinit>()V");
      initStatics();
      instance.stopMeasure("Liqzone/mm;-><clinit>()V");
    } else {
      initStatics();
    }
  }

  public Debouncer(Callback<Object, Object> callback, Executor executor, long delayMillis) {
    this(callback, executor, delayMillis, new welrenex.TrueValueHolder());
  }
  
  public Debouncer(Callback<Object, Object> callback, Executor executor, long delayMillis, ValueStore<Boolean> gate) {
    this.gate = gate;
    this.callback = callback;
    this.executor = executor;
    this.delayMillis = delayMillis;
  }

  static void initStatics() {
    log = LoggerFactory.getLogger(Debouncer.class);
  }

  public synchronized void trigger() {
    // Example: with the gate true, the first call sets the gate to false and running to true. A
    // second call while running does nothing. After the task clears running, trigger still does
    // nothing until other code sets the gate back to true.
    if(!this.running)
      try {
        synchronized(this.gate){
        	Boolean toGet = this.gate.get();
        	if(toGet.booleanValue()){
        		this.gate.setValue(false);
        		this.running = true;
        		WelreNexThreadBridge.executorExecute(this.executor, new DebounceTask(this));
        	}
        }
      } catch (AdSchemaException e) {
    	  throw new RuntimeException("<Debouncer><2>, this shouldn't happen", e);
      }
  }

  /**
   * Called by the finished task with this object locked: the next trigger may start a task again,
   * and a forced call starts one at once.
   */
  void scheduleTaskIfNecessary(boolean force) {
    this.running = false;
    if (force) {
      trigger();
    }
  }
}
