/*
 * A Runnable that sets the given adapter on BackActivity's grid view when run; setAdapter changes
 * views, so it has to run on the UI thread.
 */
package listeners;

import com.privevex.video.videoplayer.SplashExit.activity.BackActivity;

import adapters.AppGridAdapter;

/**
 * Puts the app grid's adapter on BackActivity's grid.
 */
public class ShowAppsTask implements Runnable {

    public final BackActivity activity;
    public final AppGridAdapter adapter;

    public ShowAppsTask(BackActivity activity, AppGridAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        activity.gridView.setAdapter(adapter);
    }
}
