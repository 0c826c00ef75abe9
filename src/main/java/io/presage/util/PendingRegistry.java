/*
 * Keeps one shared queue of objects waiting for a finish signal. When onFinished is called, it
 * drains the queue and passes the signal on to each queued entry that is itself a FinishListener.
 * The single instance is built by the static initialiser only when the DexBridge check passes, so
 * getInstance returns null otherwise. The queue is concurrent, so registering and draining may
 * happen on different threads.
 */
package io.presage.util;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.presage.settings.SdkSettings;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PendingRegistry implements FinishListener<Object>
{

  public static String className = null;

  private static PendingRegistry instance = null;

  private ConcurrentLinkedQueue<Object> pending;

  public static PendingRegistry getInstance()
  {
    return instance;
  }

  private PendingRegistry()
  {
    this.pending = new ConcurrentLinkedQueue<Object>();
  }

  public boolean canDisplay(Context context)
  {
    // Returns false only when both the device state and the SDK settings report active; any other
    // combination gives true.
    return !(DeviceState.isActive(context) && SdkSettings.getInstance().isActive());
  }

  public void register(Object requestor)
  {
    // Membership is checked with equals(), so an object already queued is not added a second time.
    if (!pending.contains(requestor))
    {
      pending.add(requestor);
    }
  }

  @Override
  public void onFinished()
  {
    // Listeners are called in registration order. Each entry is removed from the queue as it is
    // visited, including entries that were not FinishListeners.
    if (pending != null)
    {
      Iterator it = pending.iterator();
      Object requestor;

      while (it.hasNext())
      {
        requestor = it.next();
        it.remove();
        if (requestor instanceof FinishListener)
        {
          FinishListener<Object> needValidation = (FinishListener<Object>) requestor;
          needValidation.onFinished();
        }

      }
    }
  }

  // Static state is only initialised when the SDK is enabled.
  static
  {
    Logger.d("Acme|SafeDK: Execution> Lio/presage/goto/KyoKusanagi;-><clinit>()V");
    if (DexBridge.isSDKEnabled("io.presage"))
    {
      StartTimeStats stats = StartTimeStats.getInstance();
      stats.startMeasure("io.presage", "Lio/presage/goto/KyoKusanagi;-><clinit>()V");
      staticInit();
      stats.stopMeasure("Lio/presage/goto/KyoKusanagi;-><clinit>()V");
    }
  }

  static void staticInit()
  {
    className = PendingRegistry.class.getSimpleName();
    instance = new PendingRegistry();
  }

}
