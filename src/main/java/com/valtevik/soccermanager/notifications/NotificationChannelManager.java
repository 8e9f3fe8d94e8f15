/*
 * Registers one high-importance channel with lights and vibration and builds notifications for it,
 * through a lazily created shared instance. The channel is created once, with the Context of the
 * first getINSTANCE call; later contexts only serve building notifications. The constructor uses
 * Android O classes, so getINSTANCE may only be reached on API 26 and above, which
 * NotificationGenerator keeps to.
 */
package com.valtevik.soccermanager.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.ui.UiHelper;

/**
 * helper for managing notification channels
 */
public class NotificationChannelManager {
    private static final String NOTIFICATION_CHANNEL_ID_APP_NOTIFICATIONS = "1233";
    private static final String NOTIFICATION_CHANNEL_APP_NOTIFICATIONS = "Match Notifications";
    private static NotificationChannelManager INSTANCE;
    private NotificationChannel mChannelNotifications;
    private NotificationManager mNotificationManager;

    /**
     * Later calls return the first instance whatever context they pass.
     */
    public static NotificationChannelManager getINSTANCE(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new NotificationChannelManager(context);
        }
        return INSTANCE;
    }

    private NotificationChannelManager(Context context) {
        createNotificationChannels(context);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannels(Context context) {
        // The manager from the first context is kept and handed out by getNotificationManager.
        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mChannelNotifications = new NotificationChannel(NOTIFICATION_CHANNEL_ID_APP_NOTIFICATIONS,
                NOTIFICATION_CHANNEL_APP_NOTIFICATIONS, NotificationManager.IMPORTANCE_HIGH);
        mChannelNotifications.enableLights(true);
        mChannelNotifications.enableVibration(true);

        // Registering the same id again does not reset the importance of an existing channel.
        mNotificationManager.createNotificationChannel(mChannelNotifications);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification getNotificationAppNotifications(Context context, String title, String messageToShow) {
        // The builder must name the registered channel id, or Android 8 and later will not show
        // the notification.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,
                NOTIFICATION_CHANNEL_ID_APP_NOTIFICATIONS);
        notificationBuilder.setContentText(messageToShow);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setTicker(messageToShow);
        notificationBuilder.setSmallIcon(R.drawable.logo_round);
        notificationBuilder.setLargeIcon(UiHelper.getIconBitmap(context));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification.
        // Tapping opens MainActivity the way the launcher icon does.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, NotificationGenerator.newLauncherIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setDefaults(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_SHOW_LIGHTS
                | Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL);
        // The notification is removed when it is tapped.
        notificationBuilder.setAutoCancel(true);
        return notificationBuilder.build();
    }

    public NotificationManager getNotificationManager() {
        return mNotificationManager;
    }
}
