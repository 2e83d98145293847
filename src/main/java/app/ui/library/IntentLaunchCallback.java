/*
 * Ad callback that, once the ad finishes, starts the stored intent from the history fragment with
 * request code 1001, which HistoryFragment.onActivityResult checks.
 */
package app.ui.library;

import android.content.Intent;

import ads.AdManager;

public class IntentLaunchCallback implements AdManager.AdCallback {

    public final Intent intent;
    public final HistoryFragment fragment;

    public IntentLaunchCallback(HistoryFragment historyFragment, Intent intent) {

        this.fragment = historyFragment;
        this.intent = intent;
    }

    @Override
    public void onAdComplete() {

        fragment.startActivityForResult(intent, 1001);
    }
}
