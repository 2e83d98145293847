package listeners;

import com.google.android.exoplayer2.Player;
import com.privevex.video.videoplayer.Activity.Video_Player_Activity;

/**
 * At the end of a video the player goes on to the next one, as the next button does.
 */
public class PlayerStateListener implements Player.EventListener {

    public final Video_Player_Activity activity;

    public PlayerStateListener(Video_Player_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED) {
            activity.onClick(activity.nextButton);
        }
    }
}
