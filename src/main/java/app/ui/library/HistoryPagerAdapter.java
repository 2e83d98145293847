package app.ui.library;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import listener.HistoryView;
import t0.q_2;

/**
 * Pager adapter built on q_2 with the given fragment manager. The context and view arguments are
 * not kept.
 */
public class HistoryPagerAdapter extends q_2 {

    public Fragment primaryFragment;

    public HistoryPagerAdapter(Context context, FragmentManager fragmentManager, HistoryView view) {
        super(fragmentManager);
        this.primaryFragment = null;

    }


}
