/*
 * Click listener that closes the history screen by finishing the history fragment's host activity.
 */
package app.ui.library;

import android.view.View;

public class BackClickListener implements View.OnClickListener {

    public final HistoryFragment fragment;

    public BackClickListener(HistoryFragment historyFragment) {

        fragment = historyFragment;
    }

    @Override
    public void onClick(View v) {

        fragment.getActivity().finish();
    }
}
