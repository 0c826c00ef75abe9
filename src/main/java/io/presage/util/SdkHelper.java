/*
 * Static helpers that resolve the Application from a context, forward connection-tracking data
 * found in a Bundle to a listener, and enforce a per-day usage limit. The limit is stored in the
 * private "presage" preferences as one "date_count" string under "profig_counter", so a new
 * calendar day starts the count over. The helpers share only the log tag, which the static
 * initialiser sets when the DexBridge check passes.
 */
package io.presage.util;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.presage.finder.model.IpTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SdkHelper
{

  public static String tag = null;

  /**
   * Returns null for a null context or for any context that is not an Activity, Application or
   * Service, such as a plain ContextWrapper.
   */
  public static Application toApplication(final Context context)
  {
    Application application = null;

    if (context == null)
    {
      return application;
    }

    if (context instanceof Activity)
    {
      SdkLog.debug(tag, "the context is an activity");
      application = ((Activity) context).getApplication();
    }
    else if (context instanceof Application)
    {
      SdkLog.debug(tag, "the context is an application");
      application = (Application) context;
    }
    else if (context instanceof Service)
    {
      SdkLog.debug(tag, "the context is a service");
      application = ((Service) context).getApplication();
    }
    else
    {
      SdkLog.debug(tag, "the context is of type unknown");
    }

    return application;
  }

  public static boolean checkIpTracker(Context context, io.presage.IpTrackerListener listener, Bundle bundle)
  {

    boolean ipChanged = false;
    // Any null argument, or a bundle whose "package" differs from this app's package name ignoring
    // case, skips the listener and returns false.
    if (context != null && listener != null && bundle != null)
    {
      String contextPackage = context.getPackageName();
      String bundleContextPackage = bundle.getString("package");
      if (bundleContextPackage != null && bundleContextPackage.equalsIgnoreCase(contextPackage))
      {
        long ipTrackerTimestamp = bundle.getLong("ipTrackerTimestamp");
        String ipTrackerType = bundle.getString("ipTrackerType");
        IpTracker ipTracker = new IpTracker(ipTrackerTimestamp, ipTrackerType);
        listener.onIpTracker(ipTracker);
        // Returns true for any tracker type except "No_Connection", after the listener has already
        // been called.
        ipChanged = !ipTracker.getType().equals("No_Connection");
      }
    }

    return ipChanged;
  }

  /**
   * Returns true only when today's stored count has already reached 10. Otherwise, when
   * to_increase is set it records one more use, and when it is false it only reads. A missing,
   * malformed or stale record is replaced with today's date and a count of 1 when increasing.
   */
  public static boolean tryIncrementDailyCounter(Context context, boolean to_increase)
  {
    if (context == null)
    {
      throw new IllegalArgumentException("context is null");
    }

    // Formatting today and parsing it back gives midnight of today, so equals can compare it with
    // the saved date, which is parsed the same way.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    String todayStr = simpleDateFormat.format(new Date());
    Date today;
    try
    {
      today = simpleDateFormat.parse(todayStr);
    }
    catch (ParseException e)
    {
      SdkLog.error(tag, "parse today error");
      return false;
    }

    SharedPreferences sharedPreferences = context.getSharedPreferences("presage", Context.MODE_PRIVATE);
    String savedDateAndNumberStr = sharedPreferences.getString("profig_counter", null);
    if (savedDateAndNumberStr == null)
    {
      if (to_increase)
      {
        // Example: a first call with to_increase stores today's date followed by "_1".
        sharedPreferences.edit().putString("profig_counter", String.format("%s_%d", todayStr, 1)).commit();
      }
    }
    else
    {
      // Splitting on "_" must give exactly a date part and a count part; anything else falls to
      // the final reset branch.
      String[] arr = savedDateAndNumberStr.split("_");
      if (arr != null && arr.length == 2)
      {
        String dateStr = arr[0];
        Date savedDate;
        try
        {
          savedDate = simpleDateFormat.parse(dateStr);
        }
        catch (ParseException e)
        {
          SdkLog.errorWithException(tag, "parse date error", e);
          if (to_increase)
          {
            sharedPreferences.edit().putString("profig_counter", String.format("%s_%d", todayStr, 1)).commit();
          }
          return false;
        }

        SdkLog.info(tag, "simple today " + today);
        SdkLog.info(tag, "profig saved date " + savedDate);

        if (today.equals(savedDate))
        {
          int counter;
          try
          {
            counter = Integer.parseInt(arr[1]);
            // At 10 or above the limit is reached: the method returns true without touching
            // storage, whatever to_increase says.
            if (counter >= 10)
            {
              return true;
            }
            else if (!to_increase)
            {
              return false;
            }
          }
          catch (Exception e)
          {
            SdkLog.errorWithException(tag, "parse number error", e);
            if (to_increase)
            {
              sharedPreferences.edit().putString("profig_counter", String.format("%s_%d", todayStr, 1)).commit();
            }
            return false;
          }
          // Example: a stored count of 9 for today with to_increase becomes 10 and the call
          // returns false; the next call then returns true.
          sharedPreferences.edit().putString("profig_counter", String.format("%s_%d", todayStr, ++counter)).commit();
        }
        else if (today.after(savedDate))
        {
          if (to_increase)
          {
            sharedPreferences.edit().putString("profig_counter", String.format("%s_%d", todayStr, 1)).commit();
          }
        }
        else if (today.before(savedDate))
        {
          // A saved date later than today, for example after a clock change, is treated like a
          // stale record.
          SdkLog.error(tag, "time turns back, wired");
          if (to_increase)
          {
            sharedPreferences.edit().putString("profig_counter", String.format("%s_%d", todayStr, 1)).commit();
          }
        }
      }
      else
      {
        if (to_increase)
        {
          sharedPreferences.edit().putString("profig_counter", String.format("%s_%d", todayStr, 1)).commit();
        }
      }
    }

    // Every path except the limit check ends with false.
    return false;
  }

  // Static state is only initialised when the SDK is enabled.
  static
  {
    Logger.d("Acme|SafeDK: Execution> Lio/presage/goto/Goenitz;-><clinit>()V");
    if (DexBridge.isSDKEnabled("io.presage"))
    {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("io.presage", "Lio/presage/goto/Goenitz;-><clinit>()V");
      staticInit();
      instance.stopMeasure("Lio/presage/goto/Goenitz;-><clinit>()V");
    }
  }

  static void staticInit()
  {
    tag = SdkHelper.class.getSimpleName();
  }
}
