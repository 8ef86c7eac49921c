/*
 * Asks the home-screen launcher, by broadcast, to add a shortcut with the given name and icon that
 * starts the given intent.
 */
package com.welrivo.util;

import android.content.Context;
import android.content.Intent;

public class ShortcutUtil {

    private ShortcutUtil() {
    }

    /**
     * 创建桌面快捷方式：向桌面发送安装快捷方式的广播
     */
    public static void createShortcut(Context context, String name, int iconResId, Intent intent) {
        // The caller's intent is changed in place to a MAIN/LAUNCHER intent before it is packed
        // into the broadcast.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconResId));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }

}
