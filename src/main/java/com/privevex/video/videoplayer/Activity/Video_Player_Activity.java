/*
 * Full-screen video player screen that plays one entry of a list of VideoModel items passed in the
 * launching intent, using ExoPlayer with a progressive media source. onCreate binds the views,
 * records the video in the History table, restores brightness and speed from PrefsUtils and then
 * calls startPlayback. Buttons route through onClick, while GestureListener and DoubleTapListener
 * turn drags and double taps into seeking, volume and brightness changes. Moving through the list
 * saves the playback position with HistoryManager, then either rebuilds the player in reloadPlayer
 * or asks through ResumeVideoDialog. Two background modes hand the current position to services
 * and leave the screen, and a CountDownTimer closes it as a sleep timer.
 */
package com.privevex.video.videoplayer.Activity;


import adapter.VideoListAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.privevex.video.videoplayer.R;
import com.privevex.video.videoplayer.Service.Service_Background;
import com.privevex.video.videoplayer.Service.Video_PlayBg;


import database.HistoryDatabase;
import database.HistoryManager;

import dialog.ResumeVideoDialog;

import equalizer.EqualizerDialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import interfaces.HistoryItemListener;
import interfaces.VideoPlayerCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;


import listeners.NextVideoDialogListener;
import listeners.PeriodicTask;
import listeners.PlayerStateListener;
import listeners.PrevVideoDialogListener;
import listeners.SpeedDownListener;
import listeners.SpeedUpListener;
import listeners.TouchGestureListener;

import model.VideoModel;



import prefs.PrefsUtils;

import utils.AppUtils;

/**
 * Acts as the click listener for every control registered in onCreate. It is handed as this to the
 * player, touch, speed, periodic and dialog listener classes, which reach its public fields.
 */
public class Video_Player_Activity extends AppCompatActivity
        implements View.OnClickListener, VideoPlayerCallback {
    /**
     * Set to this activity in onCreate before startPlayback runs, because startPlayback needs it
     * to build the data source factory.
     */
    public Context context;
    public CountDownTimer sleepTimer;
    public TextView timerCountdownView;
    public TextView timerOffView;
    public TextView timerMin15View;
    public TextView timerMin30View;
    public TextView timerMin45View;
    public TextView timerMin60View;
    public LinearLayout timerLayout;
    public ImageView backButton;

    public DisplayMetrics dm;
    public ImageView equalizerButton;
    public ImageView forwardButton;
    public ImageView lockButton;
    /**
     * Replaced rather than reused whenever another video starts: reloadPlayer and the list item
     * click release it and build a new instance, so a PlayerStateListener has to be attached to
     * each new one.
     */
    public SimpleExoPlayer player;
    public PlayerView playerView;
    public ImageView rewindButton;
    public ImageView rotateButton;
    public ImageView unlockButton;
    public ImageView nextButton;

    public ImageView prevButton;
    /**
     * Index into videoList and videoListCopy of the video on screen. The next and prev buttons
     * move it by one, and a list click sets it directly.
     */
    public int currentIndex;
    public ImageView repeatButton;
    /**
     * Boxed flag read by onBackPressed, the gesture handlers and onPause. While it is true, the
     * back key and all drag gestures do nothing.
     */
    public Boolean isLocked = Boolean.FALSE;

    public float brightness;

    public Service_Background backgroundService;
    public Video_PlayBg bgVideoService;


    public VideoModel currentVideo;
    public ImageView muteButton;

    /**
     * Position in milliseconds that startPlayback and reloadPlayer seek to after preparing. It is
     * set to 0 before loading a video that has no saved position.
     */
    public long lastPos = 0;
    /**
     * Horizontal extent of the screen in pixels, taken from the portrait-oriented dm: the width in
     * portrait and the height in landscape. The gestures split it at its middle into left and
     * right halves.
     */
    public int screenWidth;

    public int progress = 0;

    public ImageView cropButton;

    /**
     * -1 means not yet captured. The first vertical drag on the left half stores the starting
     * brightness here, and later drag steps add their offset to it.
     */
    public float savedBrightness = -1;
    /**
     * Speed as a multiplier, for example 1.25. The speed dialog works with the same value times
     * 100.
     */
    public float playbackSpeed;
    public PlaybackParameters playbackParameters;
    public TextView speedLabel;
    public TextView speedText;

    public AudioManager audioManager;

    public boolean isSeeking = false;
    public Timer hideControlsTimer;

    public ImageView listButton;
    public ImageView moreButton;

    public RecyclerView videoListView;
    public VideoListAdapter videoListAdapter;
    public ArrayList<VideoModel> videoList = new ArrayList<>();
    public ImageView nightModeButton;
    public ImageView musicPlayButton;
    public WindowManager.LayoutParams windowLayoutParams;
    /**
     * Size of the list, fixed in onCreate; the next button compares currentIndex against it.
     */
    public int videoCount;
    /**
     * Assigned the same list object as videoList in onCreate, so both names index the same
     * entries.
     */
    public ArrayList<VideoModel> videoListCopy = new ArrayList<>();
    public ImageView playBackgroundButton;
    public HistoryDatabase databaseHelper;
    public int maxVolume;

    public TextView titleView;
    public ImageView volumeIcon;

    public TextView brightnessText;
    public LinearLayout brightnessBox;
    public TextView volumeText;
    public LinearLayout volumeBox;
    public TextView fastForwardText;
    public TextView fastForwardAllText;
    public TextView fastForwardTargetText;
    public LinearLayout fastForwardBox;

    /**
     * Speed in hundredths of normal speed, created from the stored speed when the speed dialog
     * opens; for example, 1.5 becomes 150.
     */
    public AtomicInteger speedValue;
    /**
     * Minutes of the active sleep timer, or 0 when none runs. onTimerSet compares against it, so
     * picking the running duration again does not restart the countdown.
     */
    public int timerMinutes = 0;

    /**
     * Resize mode the crop button last applied. onCreate sets it to fit, so the cycle in onClick
     * starts there.
     */
    public int resizeModeValue = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
    public HistoryManager historyManager;

    /**
     * -1 means not captured. The first vertical drag on the right half reads the stream volume
     * into it, and that value is the base for the rest of the drag.
     */
    public int volumeStartValue = -1;

    /**
     * Hands the current video and its position to Service_Background, then leaves. A running
     * instance is first shut down through a direct onDestroy call on the shared instance. The
     * orientation is then fixed to sensor portrait, the VideoModel goes into a Bundle under
     * "videoModel", and the position in milliseconds goes under "currentPosition".
     */
    public final void startBackgroundPlayback() {
        if (AppUtils.isServiceRunning(context, backgroundService.getClass())) {
            backgroundService.onDestroy();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        Intent intent = new Intent(Video_Player_Activity.this, backgroundService.getClass());
        final Bundle bundle = new Bundle();

        bundle.putSerializable("videoModel", currentVideo);
        intent.putExtra("Bundle", bundle);
        // The position is read here, before onBackPressed releases the player.
        long currentPosition = player.getCurrentPosition();
        intent.putExtra("currentPosition", currentPosition);
        startService(intent);

        // Saves the history position, releases the player and closes the screen. While controls
        // are locked, onBackPressed returns without doing anything, so the screen stays open even
        // though the service has started.
        onBackPressed();

    }

    /**
     * Works like startBackgroundPlayback but targets Video_PlayBg, passing the whole list and the
     * current index so the service can continue through the list. Both services are shut down
     * first if they are running.
     */
    public void startForegroundPlayback() {
        if (AppUtils.isServiceRunning(context, backgroundService.getClass())) {
            backgroundService.onDestroy();
        }
        if (AppUtils.isServiceRunning(context, bgVideoService.getClass())) {
            bgVideoService.onDestroy();
        }
        Intent intent = new Intent(Video_Player_Activity.this, bgVideoService.getClass());
        final Bundle bundle = new Bundle();

        // The whole list is put into the Bundle as a Serializable, so every VideoModel in it must
        // be serializable for the intent to carry it.
        bundle.putSerializable("videoList", videoList);
        intent.putExtra("Bundle", bundle);
        intent.putExtra("videoPosition", currentIndex);
        long currentPosition = player.getCurrentPosition();
        intent.putExtra("currentPosition", currentPosition);


        // The service is started with the "START_FOREGROUND" action; onCreate sends
        // "STOP_FOREGROUND" to the same class when it finds it running.
        intent.setAction("START_FOREGROUND");
        startService(intent);

        onBackPressed();

    }

    /**
     * Closes the permission dialog and opens the system page for drawing over other apps, using
     * request code 2084. onActivityResult has no branch for 2084, so returning from that page
     * starts no playback.
     */
    public void openOverlaySettings(DialogInterface dialogInterface) {
        dialogInterface.cancel();

        Intent intent = null;
        if (Build.VERSION.SDK_INT >= 23) {
            intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
        }
        startActivityForResult(intent, 2084);

    }

    /**
     * Restarts the countdown for timerMinutes, cancelling any earlier one, and ticks once per
     * second. Each tick shows the remaining time; the finish hides the view and calls
     * onBackPressed.
     */
    public final void startSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        sleepTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(timerMinutes), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerCountdownView.setVisibility(View.VISIBLE);
                // Builds hours, minutes and seconds from the remaining time, each taken modulo its
                // larger unit. With 45 minutes left, 2,700,000 ms gives "00:45:00".
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % TimeUnit.DAYS.toHours(1), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));

                timerCountdownView.setText(hms);
            }

            @Override
            public void onFinish() {
                timerCountdownView.setVisibility(View.GONE);
                // Leaving goes through onBackPressed, so the history position is saved. If the
                // controls are locked at that moment, nothing happens and the screen stays open.
                onBackPressed();
            }
        }.start();
    }

    /**
     * Turns milliseconds into "mm:ss", or into "hh:mm:ss" once an hour is reached. For example,
     * 3,725,000 ms is 1 hour, 2 minutes and 5 seconds, giving "01:02:05", while 65,000 ms gives
     * "01:05". Hours are not wrapped, so 25 hours shows as "25:00:00".
     */
    public final String formatTime(long ms) {
        int seconds = (int) (ms / 1000) % 60;
        int minutes = (int) ((ms / (1000 * 60)) % 60);
        int hours = (int) (ms / (1000 * 60 * 60));
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Turns a drag into a seek, a volume change or a brightness change. The first scroll event of
     * each touch fixes the direction and the screen half. The three flags keep that choice until
     * the next onDown, so a drag that starts horizontal keeps seeking even if it curves.
     */
    public class GestureListener implements GestureDetector.OnGestureListener {
        public boolean isFirstScroll;
        public boolean isHorizontalScroll;
        public boolean isRightHalf;

        @Override
        public boolean onDown(MotionEvent e) {
            isFirstScroll = true; // Reset flag on new touch
            // Each down toggles the player controller, hiding it when playerView is activated and
            // showing it otherwise.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                if (playerView.isActivated()) {
                    playerView.hideController();
                } else {
                    playerView.showController();
                }
            }
            return true;
        }


        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap closes the sleep timer panel and the video list strip.
            timerLayout.setVisibility(View.GONE);
            videoListView.setVisibility(View.GONE);
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Offsets are measured from the first touch of the gesture, not from the previous
            // event, so each step recomputes from the start of the drag.
            float mOldX = e1.getX(), mOldY = e1.getY();
            float off_y = mOldY - e2.getY();
            float off_x = mOldX - e2.getX();
            if (isFirstScroll) {
                // Decided once per touch, from this first step; equal distances count as
                // horizontal.
                isHorizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                // The half is judged against screenWidth, which follows orientation. For example,
                // x = 1500 on a 2400 px landscape width counts as the right half.
                isRightHalf = e1.getX() > screenWidth / 2.0f;
                isFirstScroll = false;
            }
            if (isHorizontalScroll) {

                if (!isLocked) {
                    // Fraction of the view width dragged, positive when moving right. Dragging
                    // across the full width asks for at most 50 seconds or the time left,
                    // whichever is smaller.
                    float speedFactor = -off_x / playerView.getWidth();
                    long currentPosition = player.getCurrentPosition();
                    // Calculate new playback position
                    long duration = player.getDuration();
                    // Example: a 1000 px wide view, a 200 px drag to the right, at 60 s into a 600
                    // s video. The factor is 0.2 and the span is min(50,000, 540,000) = 50,000, so
                    // the change is 10,000 ms. The target is 70,000 ms, shown as "+10s" and
                    // "01:10/10:00".
                    long timeDifference = Math.min(50_000, duration - currentPosition);
                    long timeChange = (long) (speedFactor * timeDifference);
                    long newPosition = currentPosition + timeChange;
                    // Ensure new position is within valid bounds
                    if (newPosition > duration) {
                        newPosition = duration;
                    } else if (newPosition <= 0) {
                        // When the drag would pass the start, the change is trimmed to exactly
                        // reach 0, so the label shows the true jump back.
                        timeChange = -currentPosition;
                        newPosition = 0;
                    }

                    // Calculate time difference in seconds
                    int secondsChange = (int) timeChange / 1000;
                    // A change under one second is ignored, so tiny movements neither show the box
                    // nor seek.
                    if (secondsChange != 0) {
                        fastForwardBox.setVisibility(View.VISIBLE);

                        String forwardDuration = (secondsChange > 0 ? "+" : "") + secondsChange;
                        fastForwardText.setText(forwardDuration + "s");
                        fastForwardTargetText.setText(formatTime(newPosition) + "/");
                        fastForwardAllText.setText(formatTime(duration));
                        // Seek to new position
                        player.seekTo(newPosition);
                    }
                }
            } else {
                // Fraction of the view height dragged, positive when moving up because screen y
                // grows downward.
                float delta = off_y / playerView.getHeight();

                if (!isLocked) {
                    if (isRightHalf) { // Right half of the screen - adjust volume
                        if (volumeStartValue == -1) {
                            volumeStartValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (volumeStartValue < 0) volumeStartValue = 0;
                        }

                        // Scales the drag to the stream's volume steps and adds it to the starting
                        // volume, then clamps to 0..maxVolume. With maxVolume 15, a base of 5 and
                        // a 40% upward drag, 6 + 5 = 11, shown as 73%.
                        int newVolume = (int) (delta * maxVolume) + volumeStartValue;
                        if (newVolume > maxVolume) {
                            newVolume = maxVolume;
                        } else if (newVolume < 0) {
                            newVolume = 0;
                        }
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
                        int volumePercent = (int) (1.0 * newVolume / maxVolume * 100);

                        String s = volumePercent + "%";
                        // At zero the label reads "off" and the icon switches to the muted one.
                        if (volumePercent == 0) {
                            s = "off";
                        }

                        volumeIcon.setImageResource(volumePercent == 0 ? R.drawable.ic_volume_off_white : R.drawable.ic_volume_up_white);
                        brightnessBox.setVisibility(View.GONE);
                        volumeBox.setVisibility(View.VISIBLE);
                        volumeText.setVisibility(View.VISIBLE);

                        volumeText.setText(s);

                        // The mute button turns red when the stream actually reads 0 after the
                        // change and white otherwise, matching how onClick and onCreate colour it.
                        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
                            muteButton.setColorFilter(getResources().getColor(R.color.red));
                        } else {
                            muteButton.setColorFilter(getResources().getColor(R.color.white));
                        }

                        // Remember the last volume
                        PrefsUtils.getInstance(getApplicationContext());
                        // The stored value is read back from the stream rather than taken from
                        // newVolume. It is saved with commit, which writes synchronously on every
                        // scroll step.
                        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        SharedPreferences.Editor editor = PrefsUtils.context.getSharedPreferences(PrefsUtils.PREFS_NAME, 0).edit();
                        editor.putInt("LAST_VOLUME", streamVolume);
                        editor.commit();
                    } else { // Left half of the screen - adjust brightness
                        // A negative window brightness means the window follows the system
                        // setting, so the drag starts from 0.5 instead; a tiny positive value is
                        // raised to 0.01.
                        if (savedBrightness < 0) {
                            float currentBrightness = getWindow().getAttributes().screenBrightness;
                            savedBrightness = currentBrightness;
                            if (currentBrightness <= 0) {
                                savedBrightness = 0.5f;
                            } else if (currentBrightness < 0.01f) {
                                savedBrightness = 0.01f;
                            }
                        }
                        brightnessBox.setVisibility(View.VISIBLE);
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        // Example: a base of 0.5 and a 30% upward drag give 0.8, shown as "80%".
                        // Results are clamped to 0.01..1, so the screen never goes fully dark.
                        float brightnessPercent = savedBrightness + delta;
                        params.screenBrightness = brightnessPercent;

                        if (brightnessPercent > 1) {
                            params.screenBrightness = 1;
                        } else if (brightnessPercent < 0.01f) {
                            params.screenBrightness = 0.01f;
                        }

                        brightnessText.setText((int) (params.screenBrightness * 100) + "%");

                        getWindow().setAttributes(params);

                        // Remember the last brightness
                        PrefsUtils.getInstance(getApplicationContext());
                        // Saved under "LAST_BRIGHTNESS", which onCreate reads back with a default
                        // of 0.5 the next time the screen opens.
                        float screenBrightness = params.screenBrightness;
                        SharedPreferences.Editor editor = PrefsUtils.context.getSharedPreferences(PrefsUtils.PREFS_NAME, 0).edit();
                        editor.putFloat("LAST_BRIGHTNESS", screenBrightness);
                        editor.commit();
                    }
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are only logged; returning false leaves them unhandled.
            Log.e("Fling", "onFling: ");
            return false;
        }
    }

    /**
     * Splits double taps by screen half and clicks the player's own forward and rewind buttons, so
     * the step size is whatever those controls use.
     */
    public class DoubleTapListener implements GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float xPos = e.getX();

            // Determine if the double tap was on the left or right half of the screen
            boolean isRight = xPos > screenWidth / 2.0f;

            // Simulate a click on either forward or rewind button based on touch position
            if (isRight) {
                forwardButton.performClick();
            } else {
                rewindButton.performClick();
            }

            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

    /**
     * Steps the speed down by 5 at or below normal speed and by 10 above it, then applies it. A
     * step that would go under 24 is undone, so from 25 the value stays 25; from 110 it goes to
     * 100, then 95.
     */
    public final void decreaseSpeed(AtomicInteger speed) {
        if (speed.get() <= 100) {
            speed.set(speed.get() - 5);
            if (speed.get() < 24) {
                speed.set(speed.get() + 5);
            }
        } else {
            speed.set(speed.get() - 10);
        }
        setPlaybackSpeed(speed.get());
    }

    /**
     * Steps the speed up by 5 below normal speed and by 10 from 100 on. A step past 401 is undone,
     * so from 400 (4X) the value stays 400; from 95 it reaches 100, then 110.
     */
    public final void increaseSpeed(AtomicInteger speed) {
        {
            if (speed.get() < 100) {
                speed.set(speed.get() + 5);
            } else {
                speed.set(speed.get() + 10);
                if (speed.get() > 401) {
                    speed.set(speed.get() - 10);
                }
            }
        }
        setPlaybackSpeed(speed.get());
    }

    /**
     * Applies a speed in hundredths: 150 shows "150" in the dialog, becomes 1.5, is labelled
     * "1.5X" and is stored in prefs, with pitch kept at 1. speedText is only assigned when the
     * speed dialog opens, so that dialog must have been created first.
     */
    public final void setPlaybackSpeed(int position) {
        speedText.setText(Integer.toString(position));
        playbackSpeed = position / 100f;
        speedLabel.setText(String.format("%sX", playbackSpeed));
        playbackParameters = new PlaybackParameters(playbackSpeed, 1);
        player.setPlaybackParameters(playbackParameters);
        PrefsUtils.getInstance(getApplicationContext()).setPlaybackSpeed(playbackSpeed);
    }

    /**
     * Releases the current player and builds a new one for videoListCopy at currentIndex, applying
     * the listener, speed and lastPos. Callers set currentIndex and lastPos before calling. It
     * also updates the title and currentVideo, so later history saves use the new video's id.
     */
    public void reloadPlayer() {
        player.stop(false);
        player.release();

        player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(getBaseContext()))
                .setTrackSelector(new DefaultTrackSelector(context)).setLoadControl(new DefaultLoadControl()).build();
        // Added here because the new instance starts without listeners; startPlayback leaves this
        // step to its callers.
        player.addListener(new PlayerStateListener(this));

        DefaultDataSourceFactory mediaDataSource = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "TikTok"));

        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();

        // The source re-checks whether to keep loading after every 1,048,576 bytes (1 MiB) read.
        MediaSource videoSource = new ProgressiveMediaSource.Factory(mediaDataSource, defaultExtractorsFactory)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                .setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(MediaItem.fromUri(Uri.parse(videoListCopy.get(currentIndex).videoUri)));

        player.prepare(videoSource);

        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        player.seekTo(lastPos);

        player.setPlaybackParameters(playbackParameters);
        speedLabel.setText(String.format("%sX", playbackSpeed));

        titleView.setText(videoListCopy.get(currentIndex).displayName);
        currentVideo = videoListCopy.get(currentIndex);
    }

    /**
     * Undoes the lock: flips isLocked back, shows the four control groups, hides the unlock button
     * and stores "LOCK" as false. It flips the flag rather than clearing it, so it must only be
     * called while locked, as onPause and the unlock button do.
     */
    public final void toggleControlLock() {
        isLocked = !isLocked;
        findViewById(R.id.bottom_control).setVisibility(View.VISIBLE);
        findViewById(R.id.center_left_control).setVisibility(View.VISIBLE);
        findViewById(R.id.top_control).setVisibility(View.VISIBLE);
        findViewById(R.id.center_right_control).setVisibility(View.VISIBLE);
        unlockButton.setVisibility(View.INVISIBLE);
        PrefsUtils.getInstance(getApplicationContext()).putBoolean("LOCK", false);
    }

    @Override
    public void onBackPressed() {
        if (!isLocked) {
            // The position is saved as a string of milliseconds under the video's id; without a
            // player it saves "0".
            this.historyManager.savePosition(this.currentVideo.videoId, String.valueOf(this.player == null ? "0" : Long.valueOf(this.player.getCurrentPosition())));

            if (this.player != null) {
                this.player.release();
            }
            setResult(RESULT_OK);
            // Forward the back press to the base class
            super.onBackPressed();
        }
    }

    /**
     * Stretches the title to the full screenWidth; used in landscape.
     */
    public final void setFullWidthTitle() {
        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        params.width = screenWidth;
        titleView.setLayoutParams(params);
    }

    /**
     * Limits the title to a seventh of screenWidth in portrait; on a 1080 px wide screen that is
     * 154 px.
     */
    public final void setNarrowTitle() {
        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        params.width = screenWidth / 7;
        titleView.setLayoutParams(params);
    }

    /**
     * Setup order matters here. context, the prefs-based brightness and playbackParameters must
     * all be ready before startPlayback. The player must exist before its listener and the touch
     * detector are attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);



        videoListView = this.findViewById(R.id.rcvVideos);

        playerView = findViewById(R.id.player_view);
        equalizerButton = findViewById(R.id.equalizer);
        ConstraintLayout linearLayout = findViewById(R.id.mainLayout);

        titleView = findViewById(R.id.title);
        rotateButton = findViewById(R.id.rotate);
        lockButton = findViewById(R.id.lock);
        unlockButton = findViewById(R.id.unlock);


        cropButton = findViewById(R.id.exo_crop);
        backButton = findViewById(R.id.back);
        TextView pb = findViewById(R.id.text);
        speedLabel = findViewById(R.id.pspeed);
        repeatButton = findViewById(R.id.repeat);

        nextButton = findViewById(R.id.next);
        prevButton = findViewById(R.id.prev);

        volumeIcon = findViewById(R.id.app_video_volume_icon);

        ImageView ivBrightness = findViewById(R.id.app_video_brightness_icon);
        brightnessText = findViewById(R.id.app_video_brightness);
        fastForwardText = findViewById(R.id.app_video_fastForward);
        fastForwardAllText = findViewById(R.id.app_video_fastForward_all);
        fastForwardTargetText = findViewById(R.id.app_video_fastForward_target);
        volumeText = findViewById(R.id.app_video_volume);

        brightnessBox = findViewById(R.id.app_video_brightness_box);
        fastForwardBox = findViewById(R.id.app_video_fastForward_box);
        volumeBox = findViewById(R.id.app_video_volume_box);

        rewindButton = findViewById(R.id.exo_rew);
        forwardButton = findViewById(R.id.exo_ffwd);

        muteButton = findViewById(R.id.ivMute);
        muteButton.setOnClickListener(this);

        listButton = findViewById(R.id.ivListVideos);
        listButton.setOnClickListener(this);

        moreButton = findViewById(R.id.ivMore);
        moreButton.setOnClickListener(this);

        nightModeButton = findViewById(R.id.ivNightMode);
        PrefsUtils.getInstance(this);
        Context prefsContext = PrefsUtils.context;
        // The night mode button is shown only when "NIGHT_MODE" is stored as true; with no prefs
        // context it stays hidden.
        nightModeButton.setVisibility((prefsContext != null ? prefsContext.getSharedPreferences(PrefsUtils.PREFS_NAME, 0).getBoolean("NIGHT_MODE", false) : false) ? View.VISIBLE : View.GONE);

        // Initialize Timer
        timerLayout = findViewById(R.id.llTimer);
        timerOffView = findViewById(R.id.tvTimerOff);
        // Off is highlighted at start, since no timer is running.
        timerOffView.setTextColor(getResources().getColor(R.color.timerSetColor));
        timerMin15View = findViewById(R.id.timerMin15);
        timerMin30View = findViewById(R.id.timerMin30);
        timerMin45View = findViewById(R.id.timerMin45);
        timerMin60View = findViewById(R.id.timerMin60);
        timerCountdownView = findViewById(R.id.tvTimer);
        timerCountdownView.setVisibility(View.GONE);


        playBackgroundButton = findViewById(R.id.ivPlayBackground);
        playBackgroundButton.setOnClickListener(this);

        musicPlayButton = findViewById(R.id.ivMusicPlay);
        musicPlayButton.setOnClickListener(this);

        this.context = this;

        historyManager = new HistoryManager(context);
        databaseHelper = new HistoryDatabase(context);

        // Both services are used through shared instances. Service_Background comes from
        // getInstance, and Video_PlayBg gets a static context and a lazily created instance. Their
        // getClass() values then build intents and running-state checks.
        backgroundService = Service_Background.getInstance(context);
        Video_PlayBg.context = context;
        if (Video_PlayBg.instance == null) {
            Video_PlayBg.instance = new Video_PlayBg();
        }
        bgVideoService = Video_PlayBg.instance;
        // Stop a running foreground playback before playing here
        if (AppUtils.isServiceRunning(context, bgVideoService.getClass())) {
            Intent stopIntent = new Intent(context, Video_PlayBg.class);
            stopIntent.setAction("STOP_FOREGROUND");
            startService(stopIntent);
        }
        // Expects an int "position" and a Bundle extra "Bundle" holding the list under "videos".
        // The position defaults to 0 and must be a valid index into that list.
        currentIndex = getIntent().getIntExtra("position", 0);
        videoList = (ArrayList<VideoModel>) getIntent().getBundleExtra("Bundle").getSerializable("videos");
        currentVideo = videoList.get(currentIndex);

        // Add the video to the history if it is not there yet
        Cursor historyCursor = databaseHelper.getReadableDatabase()
                .rawQuery("select * from History where strVideoId=?", new String[]{currentVideo.videoId}, null);
        // Counts the History rows with this video's id, so each video is inserted only once; the
        // cursor is closed before any write.
        int historyCount = historyCursor.getCount();
        historyCursor.close();
        if (historyCount <= 0) {
            // Copies the VideoModel fields into the matching History columns, with orientation
            // stored as an integer.
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("strVideoId", currentVideo.videoId);
            values.put("strFolderName", currentVideo.folderName);
            values.put("strTumbPath", currentVideo.thumbPath);
            values.put("strDisplayName", currentVideo.displayName);
            values.put("strSize", currentVideo.size);
            values.put("strDuration", currentVideo.duration);
            values.put("strDateModification", currentVideo.dateModification);
            values.put("strTitle", currentVideo.title);
            values.put("strVideoUri", currentVideo.videoUri);
            values.put("strResolution", currentVideo.resolution);
            values.put("strOrientation", Integer.valueOf(currentVideo.orientation));
            try {
                writableDatabase.insert("History", null, values);
            } catch (Exception e) {
                // An exception from insert is caught, and the activity carries on without the row.
                new RuntimeException("Database DataInsert Exception ", e);
            }
        }

        lastPos = 0;
        // Both list fields now refer to the same list, and videoCount fixes its size for the next
        // button's end check.
        videoListCopy = videoList;
        videoCount = videoListCopy.size();
        // Lets the sensor choose the orientation freely until the rotate button or background
        // playback requests a specific one.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Resize mode fit matches the ic_full icon and the start of the crop cycle.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        cropButton.setImageResource(R.drawable.ic_full);
        resizeModeValue = AspectRatioFrameLayout.RESIZE_MODE_FIT;

        PrefsUtils.getInstance(this);
        prefsContext = PrefsUtils.context;
        // Brightness from the last drag, or 0.5 if none was ever stored; startPlayback applies it
        // to the window.
        brightness = prefsContext != null ? prefsContext.getSharedPreferences(PrefsUtils.PREFS_NAME, 0).getFloat("LAST_BRIGHTNESS", 0.5f) : 0.5f;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Reads the stored speed and writes it back unchanged; the value becomes
        // playbackParameters for startPlayback.
        playbackSpeed = PrefsUtils.getInstance(this).getPlaybackSpeed();
        playbackParameters = new PlaybackParameters(playbackSpeed, 1);
        speedLabel.setText(String.format("%sX", playbackSpeed));
        PrefsUtils.getInstance(getApplicationContext()).setPlaybackSpeed(playbackSpeed);


        // Display metrics are read once here, and later orientation changes do not refresh them.
        // They are kept as portrait metrics, so a start in landscape swaps width and height.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm = new DisplayMetrics());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int width = dm.widthPixels;
            dm.widthPixels = dm.heightPixels;
            dm.heightPixels = width;
        }
        // Maximum volume index of the music stream, used as the scale for volume drags and the
        // mute percentage.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);



        startPlayback();

        backButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);

        cropButton.setOnClickListener(this);
        speedLabel.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        prevButton.setOnClickListener(this);
        equalizerButton.setOnClickListener(this);
        speedLabel.setText(String.format("%sX", playbackSpeed));

        // Chooses screenWidth the same way onConfigurationChanged does. With dm at 1080 x 2400, it
        // is 1080 in portrait and 2400 in landscape.
        if ((getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = dm.widthPixels;
            setNarrowTitle();
        } else { // LANDSCAPE MODE
            screenWidth = dm.heightPixels;
            setFullWidthTitle();
        }

        // When no list came in, the title falls back to the intent data. It uses the last path
        // segment for file URIs, the "_display_name" column for content URIs, and an empty string
        // otherwise.
        if (videoList != null) {
            titleView.setText(videoList.get(currentIndex).displayName);
        } else {
            TextView textView = titleView;
            String scheme = getIntent().getData().getScheme();
            String title;
            if (scheme.equals("file")) {
                title = getIntent().getData().getLastPathSegment();
            } else if (scheme.equals("content")) {
                final String attr = "_display_name";
                Cursor cursor = getContentResolver().query(getIntent().getData(), null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    title = cursor.getString(cursor.getColumnIndex(attr));
                } else {
                    title = "";
                }
            } else {
                title = "";
            }
            textView.setText(title);
        }

        player.addListener(new PlayerStateListener(this));
        // Setup gesture detector for play/pause and volume/brightness control
        GestureDetector gestureDetector = new GestureDetector(this, new GestureListener());
        gestureDetector.setOnDoubleTapListener(new DoubleTapListener());

        playerView.setClickable(true);
        // TouchGestureListener receives both the activity and the detector, which carries
        // GestureListener and DoubleTapListener.
        playerView.setOnTouchListener(new TouchGestureListener(this, gestureDetector));

        hideControlsTimer = new Timer();
        // Runs PeriodicTask with this activity every 60 seconds, starting 60 seconds in, on the
        // Timer's own background thread. finish and onDestroy cancel it.
        hideControlsTimer.scheduleAtFixedRate(new PeriodicTask(this), 60000, 60000);
        // Colours the mute button by the current stream volume: red at 0, white otherwise.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
            muteButton.setColorFilter(getResources().getColor(R.color.red));
        } else {
            muteButton.setColorFilter(getResources().getColor(R.color.white));
        }

        setupVideoList();

    }

    /**
     * Applies the saved brightness to the window, then builds a fresh player for videoList at
     * currentIndex, prepares it, and starts it at lastPos with the current speed and title. It
     * neither releases an old player nor adds a listener, so callers release before calling and
     * add a PlayerStateListener after.
     */
    public final void startPlayback() {


        windowLayoutParams = getWindow().getAttributes();
        windowLayoutParams.screenBrightness = brightness;
        getWindow().setAttributes(windowLayoutParams);
        // Built with default options, unlike reloadPlayer, which passes explicit renderers, a
        // track selector and a load control.
        this.player = new SimpleExoPlayer.Builder(this).build();
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "TikTok"));

        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();

        MediaSource videoSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, defaultExtractorsFactory)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                .setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(MediaItem.fromUri(Uri.parse(videoList.get(currentIndex).videoUri)));
        this.player.prepare(videoSource);

        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        player.setPlaybackParameters(playbackParameters);
        player.seekTo(lastPos);
        titleView.setText(videoList.get(currentIndex).displayName);

    }

    @Override
    public void onClick(View view) {

        if (view == backButton) {
            onBackPressed();
        } else if (view == lockButton) {
            // Locking hides the four control groups and leaves only the unlock button visible; the
            // flag makes drags and back presses do nothing.
            isLocked = !isLocked;
            findViewById(R.id.bottom_control).setVisibility(View.INVISIBLE);
            findViewById(R.id.center_left_control).setVisibility(View.INVISIBLE);
            findViewById(R.id.top_control).setVisibility(View.INVISIBLE);
            findViewById(R.id.center_right_control).setVisibility(View.INVISIBLE);

            unlockButton.setVisibility(View.VISIBLE);
            PrefsUtils.getInstance(getApplicationContext()).putBoolean("LOCK", true);
        } else if (view == unlockButton) {
            toggleControlLock();

        } else if (view == nextButton) {
            // The outgoing video's position is saved first, so returning to it later can offer to
            // resume.
            historyManager.savePosition(videoListCopy.get(this.currentIndex).videoId, String.valueOf(this.player.getCurrentPosition()));
            this.currentIndex++;
            // Inside the list, the current player is stopped. The next video then either asks
            // through ResumeVideoDialog, whose NextVideoDialogListener gets this activity, or
            // reloads from 0. Past the last video, the screen finishes.
            if (this.currentIndex < this.videoCount) {
                if (this.player != null) {
                    this.player.stop(false);
                }

                if (historyManager.hasSavedPosition(videoListCopy.get(this.currentIndex).videoId)) {
                    new ResumeVideoDialog(this.context, videoListCopy.get(this.currentIndex).title, new NextVideoDialogListener(this)).show();
                } else {
                    this.lastPos = 0;
                    reloadPlayer();
                }
            } else {
                this.player.stop(false);
                finish();
            }

        } else if (view == prevButton) {
            this.historyManager.savePosition(videoListCopy.get(this.currentIndex).videoId, String.valueOf(this.player.getCurrentPosition()));
            // Going back from the first video clamps the index to 0, so the first video is loaded
            // again.
            this.currentIndex--;
            if (this.player != null) {
                this.player.stop(false);
            }
            if (this.currentIndex < 0) {
                this.currentIndex = 0;
            }
            if (this.historyManager.hasSavedPosition(videoListCopy.get(this.currentIndex).videoId)) {
                new ResumeVideoDialog(this.context, videoListCopy.get(this.currentIndex).title, new PrevVideoDialogListener(this)).show();
            } else {
                this.lastPos = 0;
                reloadPlayer();
            }


        } else if (view == cropButton) {
            // The crop button cycles fit -> fill -> zoom -> fit. The icon and resizeModeValue
            // must stay in step with the mode set on playerView.
            if (resizeModeValue == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                cropButton.setImageResource(R.drawable.ic_fit);
                resizeModeValue = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            } else if (resizeModeValue == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
                cropButton.setImageResource(R.drawable.ic_zoom);
                resizeModeValue = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            } else if (resizeModeValue == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
                cropButton.setImageResource(R.drawable.ic_full);
                resizeModeValue = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            }

        } else if (view == speedLabel) {
            // Opens a centered, full-width speed dialog with a transparent background. Its down
            // and up buttons get listeners holding this activity, and the dialog's text view
            // becomes speedText for setPlaybackSpeed to update.
            Dialog speedDialog = new Dialog(this);
            speedDialog.setContentView(R.layout.dialog_playback);
            speedDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            speedDialog.getWindow().setGravity(Gravity.CENTER);
            speedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImageButton speedDown = speedDialog.findViewById(R.id.sdown);
            ImageButton speedUp = speedDialog.findViewById(R.id.sup);
            this.speedText = speedDialog.findViewById(R.id.dspeed);
            // The stored multiplier times 100, truncated to int; a stored 1.25 gives 125.
            this.speedValue = new AtomicInteger((int) (PrefsUtils.getInstance(this).getPlaybackSpeed() * 100.0f));
            this.speedText.setText(Integer.toString(this.speedValue.get()));
            speedDown.setOnClickListener(new SpeedDownListener(this));
            speedUp.setOnClickListener(new SpeedUpListener(this));
            speedDialog.show();
        } else if (view == repeatButton) {
            // Flips repeat-one based on the stored setting. With repeat on, next and prev are
            // tinted and made unclickable. The new state is stored under "start".
            if (PrefsUtils.getInstance(getApplicationContext()).isRepeatEnabled()) {
                this.repeatButton.setImageResource(R.drawable.ic_repeat);
                this.player.setRepeatMode(Player.REPEAT_MODE_OFF);
                this.nextButton.setColorFilter(getResources().getColor(R.color.white));
                this.prevButton.setColorFilter(getResources().getColor(R.color.white));
                this.nextButton.setClickable(true);
                this.prevButton.setClickable(true);
                PrefsUtils.getInstance(getApplicationContext()).putBoolean("start", false);
            } else {
                this.repeatButton.setImageResource(R.drawable.ic_repeatone);
                this.player.setRepeatMode(Player.REPEAT_MODE_ONE);
                this.nextButton.setColorFilter(getResources().getColor(R.color.repeatOnColor));
                this.prevButton.setColorFilter(getResources().getColor(R.color.repeatOnColor));
                this.prevButton.setClickable(false);
                this.nextButton.setClickable(false);
                PrefsUtils.getInstance(getApplicationContext()).putBoolean("start", true);
            }
        } else if (view == rotateButton) {
            // Requests the sensor orientation opposite to the current one.
            setRequestedOrientation((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (view == equalizerButton) {
            // An audio session id of 0 is treated as having no audio and shown with a toast.
            // Otherwise the equalizer dialog gets the id directly in a field, and its colours
            // through static fields set just before it is created.
            int audioSessionId = this.player.getAudioSessionId();
            Log.v("sessionId", audioSessionId + "");
            if (audioSessionId == 0) {
                Toast.makeText(this, "No Sound", Toast.LENGTH_SHORT).show();
            } else {
                EqualizerDialog.backgroundColor = ContextCompat.getColor(this, R.color.equalizerTheme);
                EqualizerDialog.textColor = ContextCompat.getColor(this, R.color.white);
                EqualizerDialog.sliderColor = ContextCompat.getColor(this, R.color.white);
                Bundle args = new Bundle();
                EqualizerDialog eqFragment = new EqualizerDialog();
                eqFragment.audioSessionId = audioSessionId;
                eqFragment.setArguments(args);
                eqFragment.show(getSupportFragmentManager(), "eq");
            }
        } else if (view == muteButton) {
            // Mute sets the stream to 0. Unmute restores the stored last volume, using 100 when
            // that value is 0.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                muteButton.setColorFilter(getResources().getColor(R.color.red));
            } else {
                muteButton.setColorFilter(getResources().getColor(R.color.white));
                int volume = PrefsUtils.getInstance(getApplicationContext()).getLastVolume() == 0 ? 100 : PrefsUtils.getInstance(getApplicationContext()).getLastVolume();
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
        } else if (view == this.listButton) {
            // The adapter is rebuilt before showing, so it receives the current index.
            setupVideoList();
            this.videoListView.setVisibility(View.VISIBLE);
        } else if (view == this.moreButton) {
            PopupMenu popupMenu = new PopupMenu(this.context, this.moreButton);
            popupMenu.getMenuInflater().inflate(R.menu.other_option, popupMenu.getMenu());
            // Every item of the overflow menu opens the sleep timer panel.
            PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(android.view.MenuItem item) {
                    timerLayout.setVisibility(View.VISIBLE);
                    return true;
                }
            };
            popupMenu.setOnMenuItemClickListener(menuItemClickListener);
            popupMenu.show();

        } else if (view == playBackgroundButton) {
            // From API 23 on, both background buttons need the draw-over-apps permission. Without
            // it, the settings page opens with request code 1234 or 1235, which onActivityResult
            // uses to resume the same action.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this)) {
                    startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 1234);
                } else {
                    startBackgroundPlayback();
                }
            } else {
                startBackgroundPlayback();
            }
        } else if (view == musicPlayButton) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this)) {
                    startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 1235);
                } else {
                    startForegroundPlayback();
                }
            } else {
                startForegroundPlayback();
            }

        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if ((getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT) {

            // Same split as in onCreate: dm stays in portrait terms, so its height is the screen
            // width in landscape.
            screenWidth = dm.widthPixels;
            setNarrowTitle();
        } else { // LANDSCAPE MODE
            screenWidth = dm.heightPixels;
            setFullWidthTitle();
        }

        int orientation = getResources().getConfiguration().orientation;
        // Check whether the orientation is landscape or portrait
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullWidthTitle();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setNarrowTitle();
        }
    }


    /**
     * Builds a new adapter over videoList that highlights currentIndex, and lays it out as a
     * single horizontal row.
     */
    public final void setupVideoList() {

        if (videoListAdapter != null) videoListAdapter = null;
        this.videoListAdapter = new VideoListAdapter(this.context, this.videoList, this.currentIndex, new HistoryItemListener() {

            @Override
            public void onItemClick(ArrayList<VideoModel> arrayList, VideoModel aVideoModel, int position) {
                // Choosing an item releases the player, then startPlayback builds a new one at
                // that index and seeks to whatever lastPos holds. The listener is added afterwards
                // because startPlayback adds none. currentVideo is updated for later history
                // saves.
                if (player != null) {
                    player.stop(false);
                    player.release();
                }

                currentIndex = position;
                startPlayback();
                player.addListener(new PlayerStateListener(Video_Player_Activity.this));

                currentVideo = aVideoModel;


            }

            @Override
            public void onItemOptionsClick(ArrayList<VideoModel> arrayList, VideoModel aVideoModel, int position) {

            }

        });
        this.videoListView.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
        this.videoListView.setAdapter(this.videoListAdapter);
    }


    /**
     * Releases the player and stops the periodic task when the screen closes; onDestroy does the
     * same.
     */
    @Override
    public void finish() {
        super.finish();
        if (player != null) {
            player.release();
        }
        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
            hideControlsTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
        }

    }

    @Override
    public void onPause() {
        // Unlocks before pausing, so the screen comes back with its controls shown. Playback is
        // paused without releasing the player.
        if (isLocked) {
            toggleControlLock();
        }
        if (player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored repeat-one setting is applied again, as the repeat button sets it.
        boolean repeat = PrefsUtils.getInstance(getApplicationContext()).isRepeatEnabled();
        this.repeatButton.setImageResource(repeat ? R.drawable.ic_repeatone : R.drawable.ic_repeat);
        this.player.setRepeatMode(repeat ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        int repeatColor = getResources().getColor(repeat ? R.color.repeatOnColor : R.color.white);
        this.nextButton.setColorFilter(repeatColor);
        this.prevButton.setColorFilter(repeatColor);
        // While repeat is on, next and prev stay unclickable, just as the repeat button leaves
        // them.
        this.nextButton.setClickable(!repeat);
        this.prevButton.setClickable(!repeat);
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional
     * data from it.  The <var>resultCode</var> will be
     * {@link #RESULT_CANCELED} if the activity explicitly returned that,
     * didn't return any result, or crashed during its operation.
     *
     * <p>You will receive this call immediately before onResume() when your
     * activity is re-starting.
     *
     * <p>This method is never invoked if your activity sets
     * {@link android.R.styleable#AndroidManifestActivity_noHistory android:noHistory} to <code>true</code>.
     *
     * @param requestCode    The integer request code originally supplied to
     *                       startActivityForResult(), allowing you to identify who this
     *                       result came from.
     * @param resultCode     The integer result code returned by the child activity
     *                       through its setResult().
     * @param data           An Intent, which can return result data to the caller
     *                       (various data can be attached to Intent "extras").
     * @see #startActivityForResult
     * @see #createPendingResult
     * @see #setResult(int)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1234 and 1235 come from the two background buttons. The permission is
        // checked again, and a refusal leads to showPermissionDialog.
        if (requestCode == 1234) {
            if (Settings.canDrawOverlays(this)) {

                startBackgroundPlayback();
            } else {
                showPermissionDialog();
            }
        } else if (requestCode == 1235) {
            if (Settings.canDrawOverlays(this)) {

                startForegroundPlayback();
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Explains the missing overlay permission. "GO TO SETTINGS" calls openOverlaySettings, and
     * "Cancel" only closes the dialog.
     */
    public final void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GO TO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                Video_Player_Activity.this.openOverlaySettings(dialogInterface);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Handles the sleep timer choices: all five labels are reset to white, the chosen one is
     * highlighted, and the panel closes afterwards. "Off" cancels a running countdown and resets
     * timerMinutes to 0. A duration starts a new countdown only when it differs from timerMinutes.
     */
    public void onTimerSet(View view) {
        timerOffView.setTextColor(getResources().getColor(R.color.white));
        timerMin15View.setTextColor(getResources().getColor(R.color.white));
        timerMin30View.setTextColor(getResources().getColor(R.color.white));
        timerMin45View.setTextColor(getResources().getColor(R.color.white));
        timerMin60View.setTextColor(getResources().getColor(R.color.white));

        int viewId = view.getId();
        if (viewId == R.id.tvTimerOff) {
            timerOffView.setTextColor(getResources().getColor(R.color.timerSetColor));
            // When no timer object exists, timerMinutes is left as it is.
            if (sleepTimer != null) {
                sleepTimer.cancel();
                sleepTimer = null;
                timerCountdownView.setVisibility(View.GONE);
                timerMinutes = 0;
            }
        } else if (viewId == R.id.timerMin15) {
            timerMin15View.setTextColor(getResources().getColor(R.color.timerSetColor));

            // Picking 15 while 15 is already set keeps the running countdown instead of restarting
            // it.
            if (timerMinutes != 15) {
                timerMinutes = 15;
                startSleepTimer();
            }
        } else if (viewId == R.id.timerMin30) {
            timerMin30View.setTextColor(getResources().getColor(R.color.timerSetColor));

            if (timerMinutes != 30) {
                timerMinutes = 30;
                startSleepTimer();
            }
        } else if (viewId == R.id.timerMin45) {
            timerMin45View.setTextColor(getResources().getColor(R.color.timerSetColor));
            if (timerMinutes != 45) {
                timerMinutes = 45;
                startSleepTimer();
            }
        } else if (viewId == R.id.timerMin60) {
            timerMin60View.setTextColor(getResources().getColor(R.color.timerSetColor));
            if (timerMinutes != 60) {
                timerMinutes = 60;
                startSleepTimer();
            }
        }
        // The panel closes for any view, including one whose id matches none of the choices.
        timerLayout.setVisibility(View.GONE);
    }



}
