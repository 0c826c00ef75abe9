/*
 * Checks a permission against the app's own package info.
 */
package welrenex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Helper class for determining if the app's manifest requests certain permissions.
 *
 */
public class PermissionChecker {
	/**
	 * True only when the requested-permissions list has an exact match, so it reflects the
	 * manifest rather than whether the user granted it. Any exception, or a null list, yields
	 * false.
	 */
	public static boolean hasPermission(Context context, String permission) {
		boolean permissionAllowed = false;
		
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			
			if(info.requestedPermissions != null) {
				for(String currentPermission : info.requestedPermissions) {
					if(currentPermission.equals(permission)) {
						permissionAllowed = true;
						break;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return permissionAllowed;
	}
}
