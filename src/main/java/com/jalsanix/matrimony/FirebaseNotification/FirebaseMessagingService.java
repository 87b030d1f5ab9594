/*
 * Receives Firebase Cloud Messaging pushes and turns each one that carries a notification payload
 * into a system notification that opens the splash screen. onMessageReceived takes the payload's
 * title, body and image URI and hands them to showNotification. showNotification may set a session
 * flag, creates the channel on Android O and later, and builds either a big-picture or a plain
 * notification. It also appends alert-titled messages to the DetailItem list kept by
 * SessionManager. downloadBitmap fetches the image for the big-picture style.
 */
package com.jalsanix.matrimony.FirebaseNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.model.DetailItem;
import app.utils.SessionManager;

import com.google.firebase.messaging.RemoteMessage;
import com.jalsanix.matrimony.Activity.SplashScreenActivity;
import com.jalsanix.matrimony.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private int notificationId = 1123;
    /**
     * Used both for the channel created on Android O and later and for the builder, so
     * notifications on those versions land in the channel created here.
     */
    private String channelId = "NDM_CHANNAL";
    private SessionManager storage;

    private void showNotification(String title, String body, Uri uri, int id) {
        this.storage = new SessionManager(getApplicationContext());
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        // The match is case-sensitive and needs the exact phrase anywhere in the body; a null body
        // never sets the flag.
        if (body != null && body.contains("The final decision is yours.")) {
            this.storage.setFinalDecision("true");
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // that launches the splash screen.
        PendingIntent activity = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one with an existing id does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(this.channelId, "No Dowry Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("No Dowry Notification");
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, this.channelId);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setContentIntent(activity);
        builder.setSmallIcon(R.drawable.hearts);
        // With an image URI the notification gets maximum priority and a big-picture style;
        // without one it keeps the default priority and shows text only.
        if (uri != null) {
            builder.setColor(Color.RED);
            builder.setChannelId(this.channelId);
            builder.setSound(defaultUri);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            // Show the downloaded image as a big picture
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            // The download blocks this call until the image arrives or fails; on any failure
            // downloadBitmap yields null.
            bigPictureStyle.bigPicture(downloadBitmap(uri.toString()));
            bigPictureStyle.setSummaryText(body);
            builder.setStyle(bigPictureStyle);
        } else {
            builder.setAutoCancel(true);
            builder.setColor(Color.RED);
            builder.setChannelId(this.channelId);
            builder.setSound(defaultUri);
            builder.setWhen(System.currentTimeMillis());
        }
        // Alerts are also kept in the stored list
        if ("You have an alert".equalsIgnoreCase(title)) {
            SessionManager sessionManager = new SessionManager(getApplicationContext());
            DetailItem detailItem = new DetailItem();
            detailItem.setKey(title);
            detailItem.setLabel(body);
            if (uri != null) {
                detailItem.setValue(uri.toString());
            }
            // The whole list is read, extended at the end and written back; nothing checks for an
            // identical entry already saved.
            List<DetailItem> detailItems = sessionManager.getDetailItems();
            detailItems.add(detailItem);
            sessionManager.saveDetailItems(detailItems);
        }
        // The fixed id 1 means each new notification replaces the one currently shown rather than
        // stacking.
        notificationManager.notify(1, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A notification is shown only when getNotification() is non-null. Its title, body and
        // image URI feed showNotification.
        if (remoteMessage.getNotification() != null) {
            Log.e("onMessageReceived", "getTitle " + remoteMessage.getNotification().getTitle());
            Log.e("onMessageReceived", "getBody " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getImageUrl(), this.notificationId);
        }
    }

    /**
     * Opens a connection to the URL and decodes the response body as a bitmap. A malformed URL or
     * I/O error is caught and gives null, and decodeStream also gives null when the data is not an
     * image.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            return BitmapFactory.decodeStream(httpURLConnection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
