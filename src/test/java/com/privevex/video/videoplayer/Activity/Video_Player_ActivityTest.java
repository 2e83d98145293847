/*
 * Tests the player screen under Robolectric. Videos arrive in a Bundle as the list screen sends
 * them, and playable media are small generated WAV files. Touches go straight to the listener on
 * playerView. The cases cover saved positions, next and previous with the resume dialog,
 * auto-advance, lock, crop, rotate, repeat, mute, speed steps, the playlist panel, the sleep
 * timer, gestures, the equalizer and time formatting. until polls the main looper so the player's
 * playback thread can progress.
 */
package com.privevex.video.videoplayer.Activity;

import static android.media.AudioManager.STREAM_MUSIC;
import static android.view.MotionEvent.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.Equalizer;
import android.os.*;
import android.view.MotionEvent;
import android.widget.*;

import com.google.android.exoplayer2.Player;
import com.privevex.video.videoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import listeners.PeriodicTask;
import model.VideoModel;
import prefs.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class Video_Player_ActivityTest {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Bound to the test application, so the settings written here are the ones the activity reads.
     */
    PrefsUtils prefs = PrefsUtils.getInstance(app);
    Video_Player_Activity a;

    /** A-law: nothing here decodes it, so it plays on the clock. */
    static String wav(int seconds) throws Exception {
        File f = File.createTempFile("vid", ".wav");
        f.deleteOnExit();
        // n data bytes at 8000 per second of audio; for example, wav(60) writes 44 + 480000 bytes.
        int n = 8000 * seconds;
        // The RIFF size counts everything after its own 8 header bytes: 44 + n - 8 = 36 + n.
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(36 + n);
        b.put("WAVEfmt ".getBytes()).putInt(16).putInt(0x10006).putInt(8000).putInt(8000).putInt(0x80001);
        // The data bytes stay zero as allocated; only the header is written.
        Files.write(f.toPath(), b.put("data".getBytes()).putInt(n).array());
        return "file://" + f;
    }

    /** As Activity_VideoList does; null, or none, is a missing file. */
    void open(int position, String... uris) {
        ArrayList<VideoModel> list = new ArrayList<>();
        // With no URIs, one null entry is used; a null URI becomes a file that does not exist.
        for (String uri : uris.length == 0 ? new String[1] : uris) {
            VideoModel v = new VideoModel();
            // Id, title and display name are all V plus the list index: V0, V1 and so on.
            v.videoId = v.title = v.displayName = "V" + list.size();
            v.videoUri = uri == null ? "file:///none.mp4" : uri;
            list.add(v);
        }
        Bundle b = new Bundle();
        b.putSerializable("videos", list);
        a = Robolectric.buildActivity(Video_Player_Activity.class, new Intent(app, Video_Player_Activity.class)
                .putExtra("Bundle", b).putExtra("position", position)).setup().get();
    }

    void openReady() throws Exception {
        open(0, wav(60));
        // Paused so the position stays put while waiting for READY and after seeking back to 0.
        a.player.setPlayWhenReady(false);
        until(() -> a.player.getPlaybackState() == Player.STATE_READY);
        a.player.seekTo(0);
    }

    static ShadowLooper main() {
        return shadowOf(Looper.getMainLooper());
    }

    static void until(Callable<Boolean> done) throws Exception {
        // Gives up silently after 500 rounds. Each round advances the main looper 100 ms and
        // sleeps 20 ms of real time for the playback thread.
        for (int i = 0; i < 500 && !done.call(); i++) {
            main().idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    void touch(int ms, int action, float x, float y) {
        // The down time is 0 and the event time is ms, so gesture timing, such as the gap between
        // double taps, follows the ms values passed.
        shadowOf(a.playerView).getOnTouchListener().onTouch(a.playerView, MotionEvent.obtain(0, ms, action, x, y, 0));
    }

    void swipe(int ms, float x, float y, float toX, float toY) {
        touch(ms, ACTION_DOWN, x, y);
        // Sends a move 50 ms after the down and no up, so the gesture's box stays visible until an
        // ACTION_UP is sent.
        touch(ms + 50, ACTION_MOVE, toX, toY);
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    static void choose(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void opensPlayingAndBackSavesPosition() throws Exception {
        // The speed stored before opening must be applied to the new player.
        prefs.setPlaybackSpeed(1.5f);
        String uri = wav(1);
        open(0, uri);
        assertTrue(a.player.getPlayWhenReady());
        assertEquals(1.5f, a.player.getPlaybackParameters().speed, 0);
        assertEquals(uri, a.player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("V0", text(a.titleView));
        assertEquals(1, a.databaseHelper.getReadableDatabase().rawQuery("select * from History", null).getCount());
        a.player.seekTo(5000);
        a.onBackPressed();
        assertEquals(5000, a.historyManager.getSavedPosition("V0"));
        // -1 is RESULT_OK, and the player is left released in the idle state.
        assertEquals(-1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertEquals(Player.STATE_IDLE, a.player.getPlaybackState());
    }

    @Test
    public void nextAndPrevSaveAndAskToResume() throws Exception {
        open(0, null, null);
        // A saved 7000 for V1 makes moving to V1 offer to resume.
        a.historyManager.savePosition("V1", "7000");
        a.player.seekTo(3000);
        a.nextButton.performClick();
        assertEquals(3000, a.historyManager.getSavedPosition("V0"));
        // Back on the resume dialog is refused. The dialog stays showing, and the index is already
        // 1 while the title still reads V0 until a choice is made.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1 + " V0", a.currentIndex + " " + text(a.titleView));
        choose(R.id.btnResume);
        assertEquals(7000, a.player.getCurrentPosition());
        assertEquals("V1", text(a.titleView));
        a.prevButton.performClick();
        choose(R.id.btnStartOver);
        assertEquals(0, a.player.getCurrentPosition());
        Player before = a.player;
        // Kept so the check below can confirm the old player's thread ends once a new player
        // replaces it.
        Thread playback = a.player.getPlaybackLooper().getThread();
        // Pressing prev again builds a new player; the old playback thread must end within 5 s.
        a.prevButton.performClick();
        assertNotSame(before, a.player);
        playback.join(5000);
        assertFalse(playback.isAlive());
        a.nextButton.performClick();
        choose(R.id.btnResume);
        a.player.seekTo(8000);
        a.onBackPressed();
        assertEquals(8000, a.historyManager.getSavedPosition("V1"));
        // V0's earlier 3000 was overwritten when V0 was later left at position 0.
        assertEquals(0, a.historyManager.getSavedPosition("V0"));
        open(1, null, null);
        a.nextButton.performClick();
        // Next on the last item finishes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void endOfVideoPlaysTheNext() throws Exception {
        // Both one-second clips must end and advance the index; reaching index 2, the missing
        // file, shows both moves happened.
        open(0, wav(1), wav(1), null);
        until(() -> a.currentIndex == 2);
        assertEquals("V2", text(a.titleView));
    }

    @Test
    public void lockCropRotateRepeatMute() {
        open(0);
        // While locked, the controls hide and Back does not close the screen.
        a.lockButton.performClick();
        assertEquals(INVISIBLE, a.findViewById(R.id.top_control).getVisibility());
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.unlockButton.performClick();
        assertEquals(VISIBLE, a.findViewById(R.id.top_control).getVisibility());
        // Crop clicks cycle the resize mode 3, 4, then 0, each with its own icon.
        for (int[] c : new int[][]{{3, R.drawable.ic_fit}, {4, R.drawable.ic_zoom}, {0, R.drawable.ic_full}}) {
            a.cropButton.performClick();
            assertEquals(c[0], a.playerView.getResizeMode());
            assertEquals(c[1], shadowOf(a.cropButton.getDrawable()).getCreatedFromResId());
        }
        a.rotateButton.performClick();
        assertEquals(6, a.getRequestedOrientation()); // sensor landscape
        a.repeatButton.performClick();
        assertEquals(Player.REPEAT_MODE_ONE, a.player.getRepeatMode());
        assertTrue(prefs.isRepeatEnabled());
        // Repeat-one makes prev unclickable; turning repeat off restores it.
        assertFalse(a.prevButton.isClickable());
        a.repeatButton.performClick();
        assertEquals(Player.REPEAT_MODE_OFF, a.player.getRepeatMode());
        assertTrue(a.prevButton.isClickable());
        a.audioManager.setStreamVolume(STREAM_MUSIC, 5, 0);
        // The stored 7 differs from the current 5, so unmuting restores the stored LAST_VOLUME
        // rather than the volume before muting.
        prefs.prefs().edit().putInt("LAST_VOLUME", 7).commit();
        a.muteButton.performClick();
        assertEquals(0, a.audioManager.getStreamVolume(STREAM_MUSIC));
        a.muteButton.performClick();
        assertEquals(7, a.audioManager.getStreamVolume(STREAM_MUSIC));
    }

    @Test
    public void speedStepsApplyAndStore() {
        open(0);
        a.speedLabel.performClick();
        choose(R.id.sup);
        assertEquals("110", text(a.speedText));
        assertEquals(1.1f, a.player.getPlaybackParameters().speed, 1e-6);
        assertEquals(1.1f, prefs.getPlaybackSpeed(), 1e-6);
        choose(R.id.sdown);
        assertEquals("100", text(a.speedText));
        // Each row is start, direction, expected: 25 cannot go lower, 100 steps down by 5 to 95,
        // 95 steps up to 100, and 400 cannot go higher; above 100 the step is 10, as in 100 to
        // 110.
        for (int[] c : new int[][]{{25, -1, 25}, {100, -1, 95}, {95, 1, 100}, {400, 1, 400}}) {
            AtomicInteger speed = new AtomicInteger(c[0]);
            // Both methods change the AtomicInteger in place, so the new speed is read from it.
            if (c[1] < 0) a.decreaseSpeed(speed); else a.increaseSpeed(speed);
            assertEquals(c[2], speed.get());
        }
    }

    @Test
    public void listMarksCurrentAndPlaysTapped() throws Exception {
        // Opens on item 1, the missing file. Tapping item 0 plays the one-second clip, which ends
        // and moves back to index 1.
        open(1, wav(1), null);
        a.listButton.performClick();
        assertTrue(a.videoListView.isShown());
        // Lets the RecyclerView bind its rows before their holders are read.
        main().idle();
        int marked = app.getColor(R.color.playingCardColor);
        // Only index 1, the current item, has the playing colour.
        for (int i = 0; i < 2; i++) assertEquals(i == 1, marked == ((ColorDrawable) a.videoListView.findViewHolderForAdapterPosition(i).itemView.getBackground()).getColor());
        a.videoListView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("V0", a.currentVideo.videoId);
        until(() -> a.currentIndex == 1);
        assertEquals("V1", text(a.titleView));
    }

    @Test
    public void moreMenuSleepTimerLeaves() {
        open(0);
        a.moreButton.performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        assertTrue(a.timerLayout.isShown());
        // A 15-minute choice closes the panel and starts a countdown that begins with 00:1.
        a.timerMin15View.performClick();
        main().idle();
        assertFalse(a.timerLayout.isShown());
        assertTrue(text(a.timerCountdownView).startsWith("00:1"));
        a.timerOffView.performClick();
        assertFalse(a.timerCountdownView.isShown());
        a.timerMin15View.performClick();
        // Rearmed, the timer fires after 15 minutes and closes the screen.
        main().idleFor(Duration.ofMinutes(15));
        assertTrue(a.isFinishing());
    }

    @Test
    public void gesturesSeekSetVolumeAndBrightness() throws Exception {
        openReady();
        int w = a.playerView.getWidth(), h = a.playerView.getHeight();
        // A horizontal swipe across half the width seeks the 60 s clip to 25 s, shown as +25s.
        swipe(0, w / 4f, h / 2f, w * 3 / 4f, h / 2f);
        assertTrue(a.fastForwardBox.isShown());
        assertEquals("+25s", text(a.fastForwardText));
        assertEquals(25000, a.player.getCurrentPosition());
        touch(60, ACTION_UP, 0, 0);
        a.audioManager.setStreamVolume(STREAM_MUSIC, 5, 0);
        // An upward swipe of half the height at the right edge raises the volume from 5 to 12 and
        // stores it as LAST_VOLUME.
        swipe(1000, w * 0.9f, h * 0.9f, w * 0.9f, h * 0.4f);
        assertEquals(12, a.audioManager.getStreamVolume(STREAM_MUSIC));
        assertEquals(12, prefs.getLastVolume());
        touch(1060, ACTION_UP, 0, 0);
        // The same swipe at the left edge sets window brightness to the maximum, 1.
        swipe(2000, w * 0.1f, h * 0.9f, w * 0.1f, h * 0.4f);
        assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 0);
        touch(2060, ACTION_UP, 0, 0);
        assertFalse(a.brightnessBox.isShown() || a.volumeBox.isShown() || a.fastForwardBox.isShown());
        assertEquals(-1, a.volumeStartValue);
        assertEquals(-1, a.savedBrightness, 0);
        for (int[] tap : new int[][]{{3000, 3, 40000}, {4000, 1, 35000}}) {
            // ms % 100 == 0 sends DOWN at 0 and 100 and UP at 10 and 110, a double tap. At three
            // quarters of the width it must land on 40000, then at one quarter on 35000.
            for (int ms : new int[]{0, 10, 100, 110}) touch(tap[0] + ms, ms % 100 == 0 ? ACTION_DOWN : ACTION_UP, w * tap[1] / 4f, h / 2f);
            assertEquals(tap[2], a.player.getCurrentPosition());
        }
        main().idle();
        a.playerView.showController();
        // One run of the periodic task hides the controller that was just shown.
        new PeriodicTask(a).run();
        assertFalse(a.playerView.isControllerVisible());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeStartSplitsTapsAtHalfTheWidth() throws Exception {
        openReady();
        a.player.seekTo(20000);
        // 0.45 of the width is left of centre, so the double tap seeks back, from 20000 to 15000.
        for (int ms : new int[]{0, 10, 100, 110}) touch(ms, ms % 100 == 0 ? ACTION_DOWN : ACTION_UP, a.playerView.getWidth() * 0.45f, 99);
        assertEquals(15000, a.player.getCurrentPosition());
    }

    /** Robolectric's equalizer has no band level to read. */
    @Implements(Equalizer.class)
    public static class BandLevelEqualizer extends ShadowEqualizer {
        @Implementation
        protected short getBandLevel(short band) {
            return 0;
        }
    }

    @Test
    @Config(shadows = BandLevelEqualizer.class)
    public void equalizerOpensOnTheSession() {
        open(0);
        a.equalizerButton.performClick();
        main().idle();
        equalizer.EqualizerDialog eq = (equalizer.EqualizerDialog) a.getSupportFragmentManager().findFragmentByTag("eq");
        // The dialog must use the player's audio session.
        assertEquals(a.player.getAudioSessionId(), eq.audioSessionId);
        assertTrue(eq.getDialog().isShowing());
    }

    @Test
    public void seekSwipeClampsAndFormatsTime() throws Exception {
        openReady();
        int w = a.playerView.getWidth();
        a.player.seekTo(3000);
        // Swiping left half the width from 3 s stops at 0: the label shows the change actually
        // made, -3s, and the target 00:00 out of 01:00.
        swipe(0, w * 0.75f, 99, w * 0.25f, 99);
        assertEquals("-3s 00:00/01:00", text(a.fastForwardText) + " " + text(a.fastForwardTargetText) + text(a.fastForwardAllText));
        assertEquals(0, a.player.getCurrentPosition());
        a.player.seekTo(59000);
        // From 59 s, a swipe past the view's width ends at the 60 s duration, and the label reads
        // +2s.
        swipe(1000, 0, 99, w * 2, 99);
        assertEquals("+2s", text(a.fastForwardText));
        assertEquals(60000, a.player.getCurrentPosition());
        // 3725000 ms is 1 h 2 min 5 s, shown as hh:mm:ss; 90000000 ms shows as 25 hours, with no
        // wrap at a day.
        assertEquals("01:02:05", a.formatTime(3725000));
        assertEquals("25:00:00", a.formatTime(90000000));
    }
}
