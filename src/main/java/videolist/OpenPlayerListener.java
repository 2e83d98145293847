package videolist;

import com.privevex.video.videoplayer.Activity.Activity_VideoList;

import ads.AdManager;

/**
 * Opens the player with the intent the list stored, once the interstitial is done.
 */
public class OpenPlayerListener implements AdManager.AdCallback {

    public final Activity_VideoList activity;

    public OpenPlayerListener(Activity_VideoList activity) {
        this.activity = activity;
    }

    @Override
    public void onAdComplete() {
        activity.startActivityForResult(activity.intent, 1001);
    }
}
