/*
 * Holds the English texts for download notification actions and status messages as public static
 * fields that other code reads directly. The static initializer fills them through
 * initializeStrings only when DexBridge reports the "com.mobvista" SDK as enabled, and times that
 * call with StartTimeStats. Otherwise every field stays null, so any reader must handle null.
 */
package com.mobvista.msdk.mvdownload;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class DownloadStrings {
  public static String continueAction;
  public static String pauseAction;
  public static String cancelAction;
  public static String networkErrorMessage;
  public static String startDownloadMessage;
  public static String downloadPrefix;
  public static String pausePrefix;
  public static String updateFinishedInstallMessage;
  public static String downloadingMessage;
  public static String downloadFinishedInstallMessage;
  public static String downloadFinishedInstallMessageAscii;
  public static String updatingInstallPackageMessage;
  public static String downloadFailedMessage;
  public static String downloadFailedNetworkMessage;

  static {
    // Runs before the enabled check, so this entry is logged even when the strings are left unset.
    Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/mvdownload/f;-><clinit>()V");
    // Strings are only set when SafeDK has the SDK enabled; the init time is measured
    if (DexBridge.isSDKEnabled("com.mobvista")) {
      StartTimeStats instance = StartTimeStats.getInstance();
      // The measurement covers only initializeStrings, because stopMeasure follows it directly.
      instance.startMeasure("com.mobvista", "Lcom/mobvista/msdk/mvdownload/f;-><clinit>()V");
      initializeStrings();
      instance.stopMeasure("Lcom/mobvista/msdk/mvdownload/f;-><clinit>()V");
    }
  }

  /**
   * A repeat call just reassigns the same literals, so the fields end up unchanged.
   */
  static void initializeStrings() {
    DownloadStrings.continueAction = "continue";
    DownloadStrings.pauseAction = "pause";
    DownloadStrings.cancelAction = "cancel";
    DownloadStrings.networkErrorMessage = "network error";
    DownloadStrings.startDownloadMessage = "start download";
    DownloadStrings.downloadPrefix = "download:";
    DownloadStrings.pausePrefix = "pause:";
    DownloadStrings.updateFinishedInstallMessage = "update finished click to install.";
    DownloadStrings.downloadingMessage = "downloading.";
    DownloadStrings.downloadFinishedInstallMessage = "download finished\uff0cclick to install";
    DownloadStrings.downloadFinishedInstallMessageAscii = "download finished,click to install";
    DownloadStrings.updatingInstallPackageMessage = "updating the installation package";
    DownloadStrings.downloadFailedMessage = "download failed";
    DownloadStrings.downloadFailedNetworkMessage = "download failed,please checkout the network";
  }
}
