/*
 * Static helpers for acting on an ad click: turning a URL into a hash string, opening the system
 * package installer for an APK, checking whether a package is installed, and starting activities.
 * installApk builds an ACTION_VIEW intent through setDataAndType and addFlags, then launches it
 * through startActivity. startActivity reports each intent to BrandSafetyUtils as an ad click
 * before MobvistaCameraBridge starts it.
 */
package com.mobvista.msdk.click;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.MobvistaCameraBridge;
import com.safedk.android.utils.Logger;

public final class ClickUtils
{
	// 根据URL生成哈希字符串
	public static String hashUrlPath(String url)
	{
		if(TextUtils.isEmpty(url))
			return "";
		
		// The two hashes are added as ints, wrapping on overflow, before the empty string turns
		// the sum into text; for "a/b" the result is the hash of "a/b" plus the hash of "b".
		if (url.lastIndexOf("/") == -1)
			return url.hashCode() + "";
		else 
			return url.hashCode() + ((url.substring(url.lastIndexOf("/")+1)).hashCode()) + "";
	}

	// 安装apk
	public static void installApk(Context context, Uri uri)
	{
		// Any failure to launch the installer is logged; the caller is not told.
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			setDataAndType(intent, uri, "application/vnd.android.package-archive");
			// NEW_TASK is required when the context is not an Activity; without it, startActivity
			// from an application context throws, and the catch below only logs that.
			addFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(context, intent);
		}
		catch(Exception e)
		{
			Log.e("ClickUtils", "Failed to launch package installer", e);
		}
	}

	// 判断apk是否安装
	public static boolean isPackageInstalled(Context context, String pkg)
	{
		boolean isInstalled = false;
		if (pkg == null || "".equals(pkg))
			return false;
		
		try
		{
			// When the package is unknown, getPackageInfo throws NameNotFoundException, which the
			// empty catch turns into false. GET_UNINSTALLED_PACKAGES also matches packages removed
			// with their data kept.
			PackageInfo info = context.getPackageManager().getPackageInfo(pkg,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			if (info != null)
			{
				isInstalled = pkg.equals(info.packageName);
			}
		}
		catch (Exception e)
		{
		}
		
		return isInstalled;
	}

	// 启动Activity，并记录广告点击
	public static void startActivity(Context context, Intent intent)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null)
			return;
		// A null intent returns before this line, so no click is reported for it.
		BrandSafetyUtils.detectAdClick(intent, "com.mobvista");
		MobvistaCameraBridge.activityStartActivity(context, intent);
	}

	public static Intent addFlags(Intent intent, int flags)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
		// A null intent yields an empty Intent from DexBridge instead of a NullPointerException.
		if (intent == null)
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		return intent.addFlags(flags);
	}

	public static Intent setDataAndType(Intent intent, Uri data, String type)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setDataAndType(Landroid/net/Uri;Ljava/lang/String;)Landroid/content/Intent;");
		if (intent == null)
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		return intent.setDataAndType(data, type);
	}
}
