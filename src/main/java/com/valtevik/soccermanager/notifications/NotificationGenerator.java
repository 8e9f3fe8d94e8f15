/*
 * Posts a match-event notification whose title is the score line and whose text is the event
 * string. Android O and above use the channel path; older versions build without a channel. Both
 * paths use one fixed id, so each new event replaces the last one, and failures while posting are
 * logged to Crashlytics instead of being thrown.
 */
package com.valtevik.soccermanager.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.model.MatchEvent;
import com.valtevik.soccermanager.sim.Match;
import com.valtevik.soccermanager.ui.UiHelper;

public class NotificationGenerator {

    private static final int NOTIFICATION_ID_GENERAL_EVENT = 1;

    /**
     * Mirrors the intent the launcher sends for MainActivity: the MAIN action, the LAUNCHER
     * category and a new-task flag.
     */
    public static Intent newLauncherIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        return intent;
    }

    public static void generateNotification(MatchEvent event, final Context context, Match match) {
        // The split keeps NotificationChannelManager, whose constructor needs API 26 classes, off
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            generateNotificationWithNotificationChannel(event, context, match);
        } else {
            generateNotificationOld(event, context, match);
        }
    }

    private static void generateNotificationWithNotificationChannel(MatchEvent event, final Context context, Match match) {
        String messageToShow = event.getEventString();
        // The score line reads like "Reds 2 - 1 Blues", with the home team first.
        String title = match.getHomeTeam().getName() + " " +
                match.getHomeScore() + " - " + match.getAwayScore() +
                " " + match.getAwayTeam().getName();

        // The try also covers creating the channel singleton, so a failure there is logged rather
        // than thrown.
        try {
            Notification notification = NotificationChannelManager.getINSTANCE(context).
                    getNotificationAppNotifications(context, title, messageToShow);
            // Each event uses the same id, so it replaces the previous notification instead of
            // stacking.
            NotificationChannelManager.getINSTANCE(context).getNotificationManager().notify(NOTIFICATION_ID_GENERAL_EVENT, notification);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private static void generateNotificationOld(MatchEvent event, final Context context, Match match) {
        // Without a channel id this builder serves devices below API 26. BigTextStyle shows the
        // whole event text when the notification is expanded.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.logo_round)
                        .setLargeIcon(UiHelper.getIconBitmap(context))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(event.getEventString()))
                        .setContentText(event.getEventString());

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newLauncherIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDefaults(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_SHOW_LIGHTS
                | Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Below Android N the score line becomes the title. On N and later this path posts no
        // title.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mBuilder.setContentTitle(match.getHomeTeam().getName() + " " +
                    match.getHomeScore() + " - " + match.getAwayScore() +
                    " " + match.getAwayTeam().getName());

        }

        // Only notify is guarded. An exception while building the notification above still reaches
        // the caller.
        try {
            mNotificationManager.notify(NOTIFICATION_ID_GENERAL_EVENT, mBuilder.build());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
