/*
 * Builds a notification from the intent's appname, title and content extras each time the
 * broadcast arrives. Every notification uses the same id, so a new one replaces the one already
 * shown.
 */
package com.pelranor.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the UNITY_NOTIFICATOR alarm that AndroidApi.pushMessage sets and posts its notification;
 * tapping it opens the app.
 */
public class UnityNotificator extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String appname = intent.getStringExtra("appname");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // From Android 8 a notification needs a channel. Creating the same channel id again only
        // updates its name, and the builder is rebuilt on that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("UNITY_NOTIFICATOR", appname, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "UNITY_NOTIFICATOR");
        }
        // The launch intent of this package, so tapping opens the app's launcher activity.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Uses the app's own icon as the small icon. Auto-cancel removes the notification once it
        // is tapped.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setTicker(appname)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setContentIntent(PendingIntent.getActivity(context, 0, open, 0))
                .setAutoCancel(true);
        // The fixed id 1 means a later broadcast replaces the notification already shown rather
        // than adding another.
        manager.notify(1, builder.build());
    }
}
