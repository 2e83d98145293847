/*
 * Button listener that passes the player's current speedValue to decreaseSpeed on each click.
 */
package listeners;

import android.view.View;

import com.privevex.video.videoplayer.Activity.Video_Player_Activity;

public class SpeedDownListener implements View.OnClickListener {

    public final Video_Player_Activity activity;

    public SpeedDownListener(Video_Player_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.decreaseSpeed(activity.speedValue);
    }
}
