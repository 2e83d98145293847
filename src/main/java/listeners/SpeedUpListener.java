/*
 * Button listener that passes the player's current speedValue to increaseSpeed on each click.
 */
package listeners;

import android.view.View;

import com.privevex.video.videoplayer.Activity.Video_Player_Activity;

public class SpeedUpListener implements View.OnClickListener {

    public final Video_Player_Activity activity;

    public SpeedUpListener(Video_Player_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.increaseSpeed(activity.speedValue);
    }
}
