/*
 * A timer task that hides the player's controls.
 */
package listeners;

import com.privevex.video.videoplayer.Activity.Video_Player_Activity;

import java.util.TimerTask;

/**
 * Hides the player's controls, on the UI thread.
 */
public class PeriodicTask extends TimerTask {

    public final Video_Player_Activity activity;

    public PeriodicTask(Video_Player_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A TimerTask runs on the Timer's own thread, and views may only be changed on the UI
        // thread, so the hide is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.playerView.hideController();
            }
        });
    }
}
