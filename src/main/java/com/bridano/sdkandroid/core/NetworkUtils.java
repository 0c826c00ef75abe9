package com.bridano.sdkandroid.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class NetworkUtils {

	/** ISO 8601 format used for the dates sent to the server. */
	private static final String ISO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	/**
	 * Name of the wake lock permission.
	 */
	public static final String WAKE_LOCK_PERMISSION="android.permission.WAKE_LOCK";

	/**Private constructor in order to use the class statically*/
	private NetworkUtils(){
	}

	/**
	 * Determine if the network or wifi is available.
	 * 
	 * @param context
	 *            The current context
	 * @return true if the network is available
	 */
	public static boolean isNetworkAvailable(Context context) {

		// Stays false for a null context, a missing service, no active network or any exception.
		boolean isAvailable = false;

		//Check if the context is null;
		if(context != null){
			try{
				ConnectivityManager conManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (conManager != null) {
					NetworkInfo currentNetwork = conManager
							.getActiveNetworkInfo();
					// A network that is still connecting counts as available.
					if (currentNetwork != null
							&& currentNetwork.isConnectedOrConnecting()) {
						isAvailable = true;
					}
				}
			}catch(Exception e){}
		}
		return isAvailable;
	}

	public static boolean isOfflineMode(DebugConfig debugConfig){
		// Requires an exact, case-sensitive match; a null config or mode gives false.
		return debugConfig != null && debugConfig.getMode()!= null && debugConfig
    			.getMode().equals("*-VCOfflineMode-*") ? true : false;
	}

	/**
	 * Returns the current UTC time to the second, with a literal Z. A null locale gives an empty
	 * string.
	 */
	static String formatIsoDate(final Locale locale){
		String dateFormatted = "";

		if(locale != null){
			final TimeZone tz = TimeZone.getTimeZone("UTC");
			// A new formatter is built per call because SimpleDateFormat is not thread-safe.
			final SimpleDateFormat df=new SimpleDateFormat(ISO_DATE_FORMAT, locale);
			df.setTimeZone(tz);
			final GregorianCalendar cal = new GregorianCalendar(tz);
			cal.setTime(new Date());
			dateFormatted = df.format(cal.getTime());
		}

		return dateFormatted;

	}

	/**
	 * Check whether the given permission is granted to the calling process or to this app.
	 * 
	 * @param wantedPermission
	 *            The permission to check.
	 * @return Whether the permission is granted.
	 */
	public static boolean hasPermission(String wantedPermission, Context context) {
		// Null or empty input returns false without querying the system.
		if (context == null || wantedPermission == null || wantedPermission.isEmpty()) {
			return false;
		}

		// A permission held by the calling process during IPC also counts as granted.
		return (context.checkCallingOrSelfPermission(wantedPermission) == PackageManager.PERMISSION_GRANTED);
	}
}
