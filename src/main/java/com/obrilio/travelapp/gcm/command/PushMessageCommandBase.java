/*
 * Shared display and acknowledgement helpers for push commands. showNotificationInTopBar opens
 * InfoActivity directly when it is already running. Otherwise it posts a system notification whose
 * tap opens InfoActivity with the same title, message and push message id extras.
 * sendPushMessageResponceToServer reports receipt with the current time.
 */
package com.obrilio.travelapp.gcm.command;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.obrilio.travelapp.DateFormats;
import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.InfoActivity;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.TravelApp;
import com.obrilio.travelapp.data.entities.User;
import com.obrilio.travelapp.webservice.WebService;

import java.util.Date;

public abstract class PushMessageCommandBase implements PushMessageCommand {

    private static final String TAG = PushMessageCommandBase.class.getSimpleName();
    /**
     * Every notification uses this id, so a new one replaces the previous one instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Used both to create the channel on Android 8.0 and later and to build each notification, so
     * the two uses must stay in step.
     */
    String channelId = "default_channel_id";
    String channelDescription = "Default Channel";
    protected void showNotificationInTopBar(Context context, NotificationParameters params) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The context must be the TravelApp application object; any other Context fails this cast
        // with ClassCastException.
        TravelApp travelApp = (TravelApp) context;
        Intent activityIntent = createActivityIntent(context, params);

        // While InfoActivity is running, the alert is shown by starting it with the intent, and no
        // notification is posted.
        if (travelApp.isActivityRunning(InfoActivity.class)) {
            context.startActivity(activityIntent);
        }else{
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O) {
                // The channel is created only once, and Android keeps an existing channel's
                // importance and vibration, so later edits here do not reach installed apps.
                if (notificationManager.getNotificationChannel(channelId) == null) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelDescription, NotificationManager.IMPORTANCE_HIGH);

                    // Configure the notification channel.
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(notificationChannel);
                }}
            notificationManager.notify(NOTIFICATION_ID, buildNotification(context, params, activityIntent));
        }
    }

    private Intent createActivityIntent(Context context, NotificationParameters params) {
        return new Intent(context, InfoActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("action", "com.obrilio.travelapp.SHOW_ALERT")
                .putExtra("title", params.getTitle())
                .putExtra("message", params.getMessage())
                .putExtra("pushMessageId", params.getPushMessageId());
    }

    private Notification buildNotification(Context context, NotificationParameters params, Intent activityIntent) {
        // The id is narrowed to int for the request code so that each message gets its own
        // PendingIntent. Ids beyond the int range wrap, so 4294967297 becomes 1.
        int requestID = (int) params.getPushMessageId();
        int flags = 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestID, activityIntent, flags);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(params.getTitle())
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(params.getMessage()))
                .setContentText(params.getMessage())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // Sound is added only when the push asked for it; vibration comes from the channel.
        if (params.isPlaySound()) {
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }
        Notification notification = notificationBuilder.build();
        return notification;
    }

    protected void sendPushMessageResponceToServer(long pushMessageId, DbService dbService) {
        User currentUser = dbService.getUser();
        if (currentUser == null) {
            return;
        }
        // The receipt time is formatted in the server date-time format and sent, with the user's
        // server id, through a newly created WebService.
        String dateTimeString = DateFormats.SERVER_DATE_TIME_FORMAT.format(new Date());
        WebService webService = dbService.getWebServiceFactory().createWebService();
        // Nothing is sent if there is no current user, because the user's server id is needed.
        webService.deviceHasReceivedPushMessageAsync(pushMessageId, currentUser.getServerId(), dateTimeString);
    }

}
