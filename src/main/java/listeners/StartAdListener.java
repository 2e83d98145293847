package listeners;

import com.privevex.video.videoplayer.SplashExit.activity.MainActivity;

import ads.AdManager;

/**
 * Interstitial callback of home's Start: the video screen is already open, so nothing is left to do.
 */
public class StartAdListener implements AdManager.AdCallback {

    public final MainActivity activity;

    public StartAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdComplete() {
    }
}
