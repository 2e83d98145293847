package videolist;

import android.view.View;

import com.privevex.video.videoplayer.Activity.Activity_VideoList;

/**
 * The back arrow acts as Back, which returns RESULT_OK.
 */
public class BackClickListener implements View.OnClickListener {

    public final Activity_VideoList activity;

    public BackClickListener(Activity_VideoList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
