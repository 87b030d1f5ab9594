/*
 * Checks the app's push handler by calling onMessageReceived directly with built messages. The
 * interest push is posted as a notification with its title and text, but adds no session alert and
 * leaves finaldecision unset. The push titled "You have an alert" is also stored as a session
 * alert, with the title as key and the body as label, and sets finaldecision to "true". A push
 * lacking either its title or its body still posts a notification carrying the part it has.
 */
package com.jalsanix.matrimony.FirebaseNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import app.model.DetailItem;

import com.google.firebase.messaging.RemoteMessage;
import com.jalsanix.matrimony.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

public class FirebaseMessagingServiceTest extends AppTest {

    @Test
    public void postsNotificationStoresAlertAndSetsFinalDecision() {
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("session", Context.MODE_PRIVATE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        deliver(service, "New interest", "Divya Menon sent you an interest");
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New interest", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Divya Menon sent you an interest", posted.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(session().getAlerts().isEmpty());
        // An empty string is the default for a key never written, so this proves the interest push
        // stored no decision.
        assertEquals("", prefs.getString("finaldecision", ""));

        deliver(service, "You have an alert", "Meera Nair accepted. The final decision is yours.");
        List<DetailItem> alerts = session().getAlerts();
        assertEquals(1, alerts.size());
        assertEquals("You have an alert", alerts.get(0).getKey());
        assertEquals("Meera Nair accepted. The final decision is yours.", alerts.get(0).getLabel());
        assertEquals("true", prefs.getString("finaldecision", ""));
        assertEquals("You have an alert", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // Null body, then null title: neither may stop the notification, and the part that is
        // present must still reach its extras.
        deliver(service, "Only a title", null);
        assertEquals("Only a title", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        deliver(service, null, "Only a body");
        assertEquals("Only a body", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    private static void deliver(FirebaseMessagingService service, String title, String body) {
        // An empty data map and no image, so only the notification part drives the handler.
        service.onMessageReceived(new RemoteMessage(new HashMap<>(), new RemoteMessage.Notification(title, body, null)));
    }
}
