/*
 * Builds a CallbackExecutorService as a dynamic proxy whose calls all go to a
 * LimitingInvocationHandler. Each create call starts a new single-thread executor. That executor
 * runs a LimitingTask, which shares one ExecutorLimiter and one LimiterTask with the handler.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.LoggerFactory;

public class ExecutorProxyFactory
{
  static org.slf4j.Logger log = null;

  // SafeDK-instrumented static initialisation; the logger is set whether or not the SDK is enabled
  static
  {
    Logger.d("WelreNex|SafeDK: Execution> Liqzone/mn;-><clinit>()V");
    if (DexBridge.isSDKEnabled("com.WelreNex"))
    {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.WelreNex", "Liqzone/mn;-><clinit>()V");
      initStatics();
      instance.stopMeasure("Liqzone/mn;-><clinit>()V");
    }
    else
    {
      initStatics();
    }
  }
  
  public static CallbackExecutorService create(ExecutorService executor, Executor callbackExecutor, int maxItems)
  {
    // Each call creates its own one-thread executor. The wrapper passes every command to it inside
    // a SafeRunnable.
    Executor threading = new SingleThreadExecutorWrapper(Executors.newSingleThreadExecutor());
    IdGenerator generator = new IdGenerator();
    
    // callbackExecutor and maxItems go only into the limiter. The main executor goes to both the
    // background task and the handler.
    ExecutorLimiter limiter = new ExecutorLimiter(callbackExecutor, maxItems, generator);
    LimiterTask task = new LimiterTask(limiter);
    
    WelreNexThreadBridge.executorExecute(threading, new LimitingTask(task, limiter, executor));
    
    ClassLoader loader = CallbackExecutorService.class.getClassLoader();
    LimitingInvocationHandler handler = new LimitingInvocationHandler(limiter, task, executor);
    // Proxy.newProxyInstance sends every interface method call to handler.invoke, and also
    // Object's equals, hashCode and toString.
    return (CallbackExecutorService)Proxy.newProxyInstance(loader, new Class[] { CallbackExecutorService.class }, handler);
  }

  static void initStatics()
  {
    log = LoggerFactory.getLogger(ExecutorProxyFactory.class);
  }
}
