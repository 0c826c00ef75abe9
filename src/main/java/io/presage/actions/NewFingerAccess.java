/*
 * Installs a home-screen shortcut for a URL, but only when the app holds both launcher shortcut
 * permissions. The shortcut is tracked by a key persisted in the "set_finger_access" set. If the
 * key is already recorded, the earlier shortcut is uninstalled first so the new one replaces it.
 * An IOException from installing becomes an ActionException, and without the permissions only a
 * warning is logged.
 */
package io.presage.actions;

import android.content.Context;

import io.presage.helper.PermissionUtils;
import io.presage.helper.Permissions;
import io.presage.utils.LogHelper;
import io.presage.utils.PersistedStringSet;
import io.presage.utils.ShortcutHelper;

import java.io.IOException;

public class NewFingerAccess extends NewAction {

	private String key;

	private String name;

	private String iconUrl;

	private String url;

	public NewFingerAccess(Context context, Permissions perms, String key, String name,
			String iconUrl, String url) {
		super(context, perms);
		this.key = key;
		this.name = name;
		this.iconUrl = iconUrl;
		this.url = url;
	}

	@Override
	public String execute() throws ActionException {
		if (PermissionUtils.hasPermission(context, "com.android.launcher.permission.INSTALL_SHORTCUT")
				&& PermissionUtils.hasPermission(context, "com.android.launcher.permission.UNINSTALL_SHORTCUT")) {
			PersistedStringSet mature = new PersistedStringSet(context, "set_finger_access");
			if (mature.contains(key)) {
				ShortcutHelper.uninstallShortcutFromUrl(context, url, name);
				mature.remove(key);
			}
			// The key is recorded before the install, so it stays in the set even when
			// installation throws.
			mature.addPersisted(key);
			try {
				ShortcutHelper.installShortcutFromUrl(context, url, name, iconUrl);
			} catch (IOException e) {
				throw new ActionException(e.getMessage());
			}
		} else {
			LogHelper.warn("NewFingerAccess", "The application does not "
					+ "have install or uninstall shortcut permissions.");
		}
		return null;
	}
}
