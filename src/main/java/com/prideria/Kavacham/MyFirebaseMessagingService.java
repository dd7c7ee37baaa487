/*
 * Turns each received Firebase Cloud Messaging message into a local notification that opens
 * MainActivity when tapped, using a one-shot PendingIntent with CLEAR_TOP. The notification
 * cancels itself on tap.
 */
package com.prideria.Kavacham;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent= PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder(this);

        notificationBuilder.setContentTitle("FCM NOTIFICATION");
        // A message with only a data payload has no notification part, and so no text.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        notificationBuilder.setContentText(notification == null ? null : notification.getBody());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is always 0, so each new message replaces the notification shown
        // before it.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
