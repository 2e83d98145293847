/*
 * Plays one video in a small window drawn over other apps, using an ExoPlayer attached to the
 * popup's PlayerView. Each start command first tears down any popup and player already shown, then
 * builds the window at the layout's own size and plays the bundled video from the given position.
 * The close button stops the service, and onDestroy releases the player and removes the window
 * through the same removePopup.
 */
package com.privevex.video.videoplayer.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.privevex.video.videoplayer.R;

import model.VideoModel;

/**
 * Popup player: a small window over other apps that plays "videoModel" from "currentPosition".
 */
public class Service_Background extends Service {

    /**
     * Set to the running service in onStartCommand, so other code can reach the live popup.
     */
    public static Service_Background instance;
    public WindowManager windowManager;
    public View popupView;
    public SimpleExoPlayer player;

    public static Service_Background getInstance(Context context) {
        if (instance == null) {
            instance = new Service_Background();
        }
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        Bundle bundle = intent.getBundleExtra("Bundle");
        VideoModel video = (VideoModel) bundle.getSerializable("videoModel");
        // Clears the popup from an earlier start, so a second request replaces the window and
        // player instead of stacking another.
        removePopup();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Inflated against a parent so that the root keeps its own size, which the window takes.
        popupView = LayoutInflater.from(this).inflate(R.layout.layout_popup_player, new FrameLayout(this), false);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(popupView.getLayoutParams().width,
                popupView.getLayoutParams().height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(popupView, params);
        player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) popupView.findViewById(R.id.popup_player_view)).setPlayer(player);
        // Starts at currentPosition in ms, or at the beginning when that extra is missing.
        player.setMediaItem(MediaItem.fromUri(Uri.parse(video.videoUri)), intent.getLongExtra("currentPosition", 0));
        player.prepare();
        player.setPlayWhenReady(true);
        popupView.findViewById(R.id.ivClosePopup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
        // The system does not restart the service after killing it, so no null intent reaches the
        // bundle read above.
        return START_NOT_STICKY;
    }

    public void removePopup() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (popupView != null) {
            // windowManager is assigned before popupView in onStartCommand, so it is set whenever
            // popupView is.
            windowManager.removeView(popupView);
            popupView = null;
        }
    }

    @Override
    public void onDestroy() {
        removePopup();
        super.onDestroy();
    }
}
