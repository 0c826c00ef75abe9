/*
 * Executor that wraps every command in a SafeRunnable built with this wrapper and passes it to the
 * delegate through WelreNexThreadBridge. The static block only sets the logger.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

import org.slf4j.LoggerFactory;

public class SingleThreadExecutorWrapper implements Executor
{
  public static org.slf4j.Logger log = null;
  private final Executor delegate;

  // SafeDK-instrumented static initialisation; the logger is set whether or not the SDK is enabled
  static
  {
    Logger.d("WelreNex|SafeDK: Execution> Liqzone/mo;-><clinit>()V");
    if (DexBridge.isSDKEnabled("com.WelreNex"))
    {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.WelreNex", "Liqzone/mo;-><clinit>()V");
      initStatics();
      instance.stopMeasure("Liqzone/mo;-><clinit>()V");
    }
    else
    {
      initStatics();
    }
  }
  
  public SingleThreadExecutorWrapper(Executor factory)
  {
    // The executor that runs every wrapped command; ExecutorProxyFactory passes a new
    // single-thread executor here.
    this.delegate = factory;
  }

  static void initStatics()
  {
    log = LoggerFactory.getLogger(SingleThreadExecutorWrapper.class);
  }

  @Override
  public void execute(Runnable command)
  {
    WelreNexThreadBridge.executorExecute(this.delegate, new SafeRunnable(this, command));
  }
}
