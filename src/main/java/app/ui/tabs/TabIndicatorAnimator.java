/*
 * Computes where a TabLayout indicator should sit while moving between two tabs. getTabBounds
 * turns each tab view into a rectangle, using getContentBounds for non-inline TabViews, and
 * updateIndicator linearly interpolates the left and right edges between the two rectangles by the
 * animation fraction, keeping the indicator's current top and bottom. Subclasses such as
 * SineTabIndicatorAnimator override updateIndicator to change the easing.
 */
package app.ui.tabs;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

import display.DisplayUtils;
import math.MathUtils;

public class TabIndicatorAnimator {
    // Bounds of the tab's content (at least 24dp wide) for non-inline tab views, else of the whole tab.
    public static RectF getTabBounds(TabLayout tabLayout, @Nullable View tab) {
        // A missing tab yields an all-zero rectangle, so the indicator interpolates from or toward
        // the left edge.
        if (tab == null) {
            return new RectF();
        }

        if (!tabLayout.isInlineLabel() && tab instanceof TabLayout.TabView) {
            TabLayout.TabView tabView = (TabLayout.TabView) tab;
            Rect content = getContentBounds(tabView);
            int tabViewContentWidth = content.width();
            int tabViewContentHeight = content.height();
            // Content narrower than 24dp is widened to 24dp.
            int minWidth = (int) DisplayUtils.dpToPx(tabView.getContext(), 24);
            if (tabViewContentWidth < minWidth) {
                tabViewContentWidth = minWidth;
            }

            // Only the content's size is used; the box is centred on the tab's centre. Example: a
            // tab from 100 to 300 with 40px content gives centre 200 and edges 180 to 220; odd
            // widths lose a pixel to integer division.
            int left = (tabView.getLeft() + tabView.getRight()) / 2;
            int top = (tabView.getTop() + tabView.getBottom()) / 2;
            int right = left + tabViewContentWidth / 2;
            int bottom = top + tabViewContentHeight / 2;
            return new RectF(left - tabViewContentWidth / 2, top - tabViewContentHeight / 2, right, bottom);
        } else {
            return new RectF(tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
        }
    }

    /**
     * The box around the tab's visible children (its icon, text and custom view).
     */
    public static Rect getContentBounds(TabLayout.TabView tabView) {
        // Starts null so the first visible child sets the box and later ones are unioned in; with
        // no visible children an empty Rect is returned.
        Rect bounds = null;
        for (int i = 0; i < tabView.getChildCount(); i++) {
            View child = tabView.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            Rect childBounds = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            if (bounds == null) bounds = childBounds; else bounds.union(childBounds);
        }
        return bounds == null ? new Rect() : bounds;
    }

    public void updateIndicator(
            TabLayout tabLayout,
            @Nullable View startTab,
            @Nullable View endTab,
            float fraction,
            Drawable tabIndicator) {
        RectF startBounds = getTabBounds(tabLayout, startTab);
        RectF endBounds = getTabBounds(tabLayout, endTab);

        tabIndicator.setBounds(
                MathUtils.lerp((int) startBounds.left, (int) endBounds.left, fraction),
                tabIndicator.getBounds().top,
                MathUtils.lerp((int) startBounds.right, (int) endBounds.right, fraction),
                tabIndicator.getBounds().bottom);
    }
}
