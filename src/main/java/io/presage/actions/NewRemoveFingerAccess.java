/*
 * Removes a home-screen shortcut recorded under a key in the "set_finger_access" set, the same set
 * NewFingerAccess fills. It acts only when the app holds the uninstall-shortcut permission and the
 * key is present; otherwise it only logs a warning.
 */
package io.presage.actions;

import android.content.Context;

import io.presage.helper.PermissionUtils;
import io.presage.helper.Permissions;
import io.presage.utils.LogHelper;
import io.presage.utils.PersistedStringSet;
import io.presage.utils.ShortcutHelper;

public class NewRemoveFingerAccess extends NewAction {

	private String key;

	private String name;

	private String url;

	public NewRemoveFingerAccess(Context context, Permissions perms, String key, String name,
			String url) {
		super(context, perms);
		this.key = key;
		this.name = name;
		this.url = url;
	}

	@Override
	public String execute() throws ActionException {
		if (!PermissionUtils.hasPermission(context, "com.android.launcher.permission.UNINSTALL_SHORTCUT")) {
			LogHelper.warn("NewRemoveFingerAccess", "The application does "
					+ "not have the uninstall shortcut permissions.");
		} else {
			PersistedStringSet mature = new PersistedStringSet(context, "set_finger_access");
			if (!mature.contains(key)) {
				LogHelper.warn("NewRemoveFingerAccess", "Unable to remove an "
						+ "icon shortcut. Shortcut not installed.");
			} else {
				ShortcutHelper.uninstallShortcutFromUrl(context, url, name);
				// Dropping the key afterwards keeps the set matched to installed shortcuts, so a
				// repeat call only warns.
				mature.remove(key);
			}
		}
		return null;
	}

}
