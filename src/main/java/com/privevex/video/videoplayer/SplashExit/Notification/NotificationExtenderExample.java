/*
 * Turns each incoming OneSignal push into a notification built here that opens SplashActivity.
 * onNotificationProcessing copies the title, body, picture URL and two additional-data keys into
 * the instance fields, and builds the launch intent and, from Android O on, the channel. It then
 * downloads the picture on the calling thread and chooses a picture style or a text style. The
 * fields are overwritten for each message, so they hold the values of the last payload processed.
 */
package com.privevex.video.videoplayer.SplashExit.Notification;

import android.app.Notification;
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

import com.privevex.video.videoplayer.R;
import com.privevex.video.videoplayer.SplashExit.activity.SplashActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONException;

public class NotificationExtenderExample extends NotificationExtenderService {

    /**
     * Shared by the channel created on Android O and later and by the builder; on those versions a
     * notification whose channel does not exist is not shown.
     */
    public String channelId = "status_app";
    public NotificationManager notificationManager;
    public String title;
    public String body;
    public String imageUrl;
    public String externalLink;
    public String notiType = "";

    /**
     * Returns true so OneSignal does not display its own copy, and only the notification posted at
     * the end of this method appears.
     */
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedMessage) {    //Called when a notification is received.
        title = receivedMessage.payload.title;
        body = receivedMessage.payload.body;
        imageUrl = receivedMessage.payload.bigPicture;
        // If the key is missing or the read fails, externalLink is null.
        try {
            externalLink = receivedMessage.payload.additionalData.getString("external_link");
        } catch (Exception e) {
            externalLink = null;
            e.printStackTrace();
        }

        // On failure notiType is the empty string.
        try {
            notiType = receivedMessage.payload.additionalData.getString("type");
        } catch (JSONException e) {
            notiType = "";
            e.printStackTrace();
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        // A null link is still stored under NotiUrl, so SplashActivity receives the key with a
        // null value.
        intent.putExtra("NotiUrl", externalLink);
        if (notiType != null) {
            intent.putExtra("NotiType", notiType);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.app_name);// The user-visible name of the channel.
            NotificationChannel mChannel = null;
            // Creating a channel again under an existing ID does not change its importance, so
            // IMPORTANCE_HIGH takes effect only when the channel is first made.
            mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The request code ranges from 1000 to 9998, because nextInt(8999) yields 0 to 8998. With
        // FLAG_UPDATE_CURRENT, a matching existing PendingIntent has its extras replaced, so
        // different codes keep each notification's link and type apart.
        PendingIntent pendingIntent = PendingIntent.getActivity(NotificationExtenderExample.this,
                new Random().nextInt(8999) + 1000 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, null);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setChannelId(channelId);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // Red light, 800 ms on and 800 ms off; on Android O and later the channel's settings
        // govern lights and sound instead.
        notificationBuilder.setLights(Color.RED, 800, 800);

        Bitmap bitmap = null;
        // Runs on the calling thread and blocks until the image arrives; a null or malformed
        // imageUrl makes new URL throw, which is logged and leaves bitmap null.
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (Exception e) {
            Log.e("Notification", "getBitmapFromURL: ", e);
        }
        // A failed download or an empty URL falls back to the text style, so the body is still
        // shown in expanded form.
        if (imageUrl != null && !imageUrl.isEmpty() && bitmap != null) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setSummaryText(body); // for image
            style.bigPicture(bitmap); // for image
            notificationBuilder.setStyle(style); // for text or image
            notificationBuilder.setLargeIcon(bitmap); // for image
        } else {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(body); // for text
            notificationBuilder.setStyle(style); // for text or image

        }

        // Drawn from the same 1000 to 9998 range, independently of the request code; an ID already
        // in use replaces the notification shown under it.
        int notificationId = new Random().nextInt(8999) + 1000;
        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, notificationBuilder.build());
        return true;
    }
}
