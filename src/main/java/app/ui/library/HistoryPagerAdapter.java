/*
 * Supplies the history screen's pager with exactly one page, a FolderFragment titled Video, and
 * records which page fragment is currently primary.
 */
package app.ui.library;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import listener.HistoryView;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager adapter built on FragmentStatePagerAdapter with the given fragment manager. The context and view arguments are
 * not kept.
 */
public class HistoryPagerAdapter extends FragmentStatePagerAdapter {

    public Fragment primaryFragment;

    public HistoryPagerAdapter(Context context, FragmentManager fragmentManager, HistoryView view) {
        super(fragmentManager);
        this.primaryFragment = null;

    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh FolderFragment, and each new instance starts its own folder
        // load once its view exists.
        return new FolderFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Video";
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Remembers the visible page fragment before delegating; null until the first
        // setPrimaryItem call.
        primaryFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }


}
