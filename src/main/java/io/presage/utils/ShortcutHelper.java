package io.presage.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import if_.JhunHoon;
import if_.ShingoYabuki;

import io.presage.network.HttpClient;

import java.io.IOException;
import java.util.Collections;

/** Home-screen shortcuts that open a URL, with the icon found at iconUrl (if any). */
public class ShortcutHelper {
    public static void installShortcutFromUrl(Context context, String url, String name, String iconUrl) throws IOException {
        Bitmap icon = null;
        if (iconUrl != null) {
            try (JhunHoon response = new HttpClient().execute(iconUrl, new ShingoYabuki.KyoKusanagi().a(), 0, null)) {
                icon = response.c() ? BitmapFactory.decodeStream(response.f().d()) : null;
            }
        }
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        String label = name == null || name.isEmpty() ? url : name;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutInfo.Builder shortcut = new ShortcutInfo.Builder(context, "presage:" + url)
                    .setShortLabel(label).setIntent(open);
            if (icon != null) {
                shortcut.setIcon(Icon.createWithBitmap(icon));
            }
            if (!context.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut.build(), null)) {
                throw new IOException("the launcher takes no shortcuts");
            }
        } else {
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                    .putExtra(Intent.EXTRA_SHORTCUT_INTENT, open).putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
            if (icon != null) {
                install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            }
            context.sendBroadcast(install);
        }
    }

    public static void uninstallShortcutFromUrl(Context context, String url, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(ShortcutManager.class).disableShortcuts(Collections.singletonList("presage:" + url));
        } else {
            context.sendBroadcast(new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT")
                    .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    .putExtra(Intent.EXTRA_SHORTCUT_NAME, name));
        }
    }
}
