/*
 * Checks that MyFirebaseMessagingService is registered for Firebase message events in this
 * package. It also checks that each message it receives posts a notification under id 0, with a
 * fixed title and a tap that opens MainActivity.
 */
package com.prideria.Kavacham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void messagePostsANotificationThatOpensThePlayer() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Resolving this action within the app's own package proves the manifest declares the
        // service for it.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(service.getPackageName());
        assertEquals(MyFirebaseMessagingService.class.getName(),
                service.getPackageManager().resolveService(event, 0).serviceInfo.name);

        Bundle message = new Bundle();
        // gcm.n.e set to "1" marks the bundle as a notification message, with gcm.n.body as its
        // body text.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "New stotra added");
        service.onMessageReceived(new RemoteMessage(message));

        Notification notification = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        // The title is fixed rather than taken from the message; the text is the message body.
        assertEquals("FCM NOTIFICATION", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("New stotra added", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A message with only data and no notification part still posts, under the same id 0, so
        // it replaces the first notification.
        Bundle dataOnly = new Bundle();
        dataOnly.putString("track", "3");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        notification = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("FCM NOTIFICATION", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }
}
