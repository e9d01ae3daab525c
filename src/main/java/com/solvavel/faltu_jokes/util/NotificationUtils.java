/*
 * Posts one notification under a caller-chosen id; tapping it launches the given intent and
 * removes the notification.
 */
package com.solvavel.faltu_jokes.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solvavel.faltu_jokes.R;

/**
 * Shows the app's notifications.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "katta_push";
    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * Shows a notification under this id; tapping it starts the intent's activity.
     */
    public void showNotification(String title, String message, Intent intent, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later a channel is needed; creating one whose id exists only
            // updates its name, so doing it per post keeps one channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The id is also the request code, so different ids keep separate tap intents, while a
        // repeated id replaces the old extras through FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // A repeated id replaces the shown notification instead of adding another.
        manager.notify(id, builder.build());
    }
}
