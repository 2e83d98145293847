/*
 * Layout listener holding a tab view and an anchor view; each layout change of the view it is
 * registered on re-anchors the tab's badge bounds to that anchor.
 */
package app.ui.tabs;

import android.view.View;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.tabs.TabLayout;

/**
 * Moves the tab's badge to the watched view when that view is laid out again.
 */
public class TabViewLayoutListener implements View.OnLayoutChangeListener {

    public final TabLayout.TabView tab;
    public final View view;

    public TabViewLayoutListener(TabLayout.TabView tab, View cardView) {

        this.tab = tab;
        this.view = cardView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Skips work while the anchor is hidden or gone, and tabs without a badge are left alone.
        if (view.getVisibility() != View.VISIBLE) return;
        BadgeDrawable badge = tab.getTab().getBadge();
        if (badge != null) BadgeUtils.setBadgeDrawableBounds(badge, view, null);
    }
}
