/*
 * Ad callback that ignores its fragment and does nothing when done.
 */
package app.ui.library;

import ads.AdManager;

public class EmptyAdCallback implements AdManager.AdCallback {


    public EmptyAdCallback(FolderFragment fragment) {

    }

    @Override
    public void onAdComplete() {

    }
}
