/*
 * Keeps a playlist playing with no visible screen by running as a foreground service with a
 * low-importance notification that names the starting video. A START_FOREGROUND intent builds a
 * media item from each video's URI and starts the player at the chosen index and offset; the
 * player then moves through the rest of the list by itself. STOP_FOREGROUND removes the
 * notification and stops the service, and onDestroy releases the player.
 */
package com.privevex.video.videoplayer.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.privevex.video.videoplayer.R;

import java.util.ArrayList;

import model.VideoModel;

/**
 * Background playback: plays "videoList" from "videoPosition" at "currentPosition" as a
 * foreground service, going on to the next video at the end of each. context and instance are set
 * by the player.
 */
public class Video_PlayBg extends Service {

    public static Context context;
    public static Video_PlayBg instance;
    public static final String CHANNEL_ID = "background_play";
    public SimpleExoPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action leaves current playback as it is.
        if ("STOP_FOREGROUND".equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
        } else if ("START_FOREGROUND".equals(intent.getAction())) {
            ArrayList<VideoModel> videos = (ArrayList<VideoModel>) intent.getBundleExtra("Bundle").getSerializable("videoList");
            int position = intent.getIntExtra("videoPosition", 0);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist from Android O on and must be created before a notification can
                // use one; creating an existing channel again has no effect.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(videos.get(position).displayName)
                    .build();
            // Reusing id 1 on a later start updates the same notification with the new title text.
            startForeground(1, notification);
            // A second start replaces the running player instead of leaving the old one playing.
            if (player != null) player.release();
            player = new SimpleExoPlayer.Builder(this).build();
            ArrayList<MediaItem> items = new ArrayList<>();
            for (VideoModel video : videos) {
                items.add(MediaItem.fromUri(Uri.parse(video.videoUri)));
            }
            // With three videos, videoPosition 1 and currentPosition 30000, playback starts at 30
            // s into the second video and then goes on to the third.
            player.setMediaItems(items, position, intent.getLongExtra("currentPosition", 0));
            player.prepare();
            player.setPlayWhenReady(true);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
