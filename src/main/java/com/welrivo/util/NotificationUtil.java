/*
 * Posts and cancels notifications on one channel, which is created on Android O and above before
 * each post. Tapping a notification opens an activity.
 */
package com.welrivo.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class NotificationUtil {

    private static final String CHANNEL_ID = "notify";

    private NotificationUtil() {
    }

    /**
     * 显示通知，同一notifyId的通知会替换前一条
     *
     * @param iconResId 小图标，为0时使用应用图标
     */
    public static void showNotification(Context context, Intent intent, int iconResId,
                                        String title, String message, int notifyId) {
        NotificationManager manager = getNotificationManager(context);
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists only updates its name, so repeating this
            // on every post is allowed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        // A zero resource id falls back to the app's icon from ApplicationInfo. notifyId is also
        // the PendingIntent request code, so each id keeps its own intent, and FLAG_UPDATE_CURRENT
        // refreshes its extras when the id is reused.
        builder.setSmallIcon(iconResId != 0 ? iconResId : context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, notifyId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        // Posting with an id that is already shown replaces that notification.
        manager.notify(notifyId, builder.build());
    }

    public static void cancelNotification(Context context, int notifyId) {
        getNotificationManager(context).cancel(notifyId);
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

}
