/*
 * Runs work on the Android main thread. If the caller is already on it, the task runs at once;
 * otherwise it is posted to the main looper's queue. The FutureTask variants return the same task,
 * so callers can wait on get(), and submitToMain wraps a Callable in a FutureTask before taking
 * that route.
 */
package io.presage.util;

import android.os.Handler;
import android.os.Looper;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class MainThread
{

  private static boolean assertionsOff = false;

  /**
   * The returned task is already done when run inline. Off the main thread it completes later, so
   * a caller waiting on get() blocks until the main looper runs it.
   */
  public static <T> FutureTask<T> runOrPostToMain(FutureTask<T> funcToRun)
  {
    if (isMainThread())
    {
      funcToRun.run();
    }
    else
    {
      postToMain(funcToRun);
    }

    return funcToRun;
  }

  public static <T> FutureTask<T> submitToMain(Callable<T> callable)
  {
    return runOrPostToMain(new FutureTask<T>(callable));
  }

  public static void runOnMain(Runnable r)
  {
    // r runs directly on the main thread so any exception it throws reaches the caller or the looper.
    if (isMainThread())
    {
      r.run();
    }
    else
    {
      // Each call creates a new Handler bound to the main looper, and r is queued behind any
      // messages already waiting.
      new Handler(Looper.getMainLooper()).post(r);
    }
  }

  public static <T> FutureTask<T> postToMain(FutureTask<T> futureTask)
  {
    Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(futureTask);
    return futureTask;
  }

  public static boolean isMainThread()
  {
    // myLooper() is null on threads without a looper, so such threads count as not main.
    return Looper.getMainLooper() == Looper.myLooper();
  }

  // Static state is only initialised when the SDK is enabled.
  static
  {
    Logger.d("Acme|SafeDK: Execution> Lio/presage/goto/KDash;-><clinit>()V");
    if (DexBridge.isSDKEnabled("io.presage"))
    {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("io.presage", "Lio/presage/goto/KDash;-><clinit>()V");
      staticInit();
      instance.stopMeasure("Lio/presage/goto/KDash;-><clinit>()V");
    }
  }

  static void staticInit()
  {
    assertionsOff = !MainThread.class.desiredAssertionStatus();
  }

}
