/*
 * Checks on a real two-tab TabLayout, laid out at 800 by 100 pixels, how indicator animators place
 * a drawable between tabs. The linear animator moves both edges by MathUtils.lerp. The sine
 * animator moves the edge facing the direction of travel ahead of the other. A layout listener
 * moves a tab's badge only while its anchor is visible. TabIndicatorAnimator.getTabBounds gives
 * the rectangle each move starts and ends on.
 */
package app.ui.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import math.MathUtils;

@RunWith(RobolectricTestRunner.class)
public class TabIndicatorTest {

    TabLayout tabs;
    View first, second;
    /**
     * Top and bottom are set to 90 and 100 once; the animators must change only the horizontal
     * edges, as the top check confirms.
     */
    ColorDrawable indicator = new ColorDrawable();

    @Before
    public void layOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Material components need a Material Components theme, so the plain activity's context is
        // wrapped in one.
        tabs = new TabLayout(new ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light));
        tabs.addTab(tabs.newTab().setText("Video"));
        tabs.addTab(tabs.newTab().setText("Music library"));
        tabs.setTabMode(TabLayout.MODE_FIXED);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 800, 100);
        first = tabs.getTabAt(0).view;
        second = tabs.getTabAt(1).view;
        indicator.setBounds(0, 90, 0, 100);
    }

    @Test
    public void indicatorMovesLinearlyBetweenTheTabsContent() {
        RectF start = TabIndicatorAnimator.getTabBounds(tabs, first);
        RectF end = TabIndicatorAnimator.getTabBounds(tabs, second);
        // The content box is centred on the tab and narrower than it.
        assertEquals((first.getLeft() + first.getRight()) / 2, (int) start.centerX());
        assertNotEquals(first.getLeft(), (int) start.left);
        TabIndicatorAnimator animator = new TabIndicatorAnimator();
        for (float fraction : new float[]{0, 0.5f, 1}) {
            animator.updateIndicator(tabs, first, second, fraction, indicator);
            // At 0 the edges match the first tab's content box, at 1 the second's, and at 0.5 the
            // midpoint; for example, lefts of 100 and 500 give 100 + round(0.5 * 400) = 300.
            assertEquals(MathUtils.lerp((int) start.left, (int) end.left, fraction), indicator.getBounds().left);
            assertEquals(MathUtils.lerp((int) start.right, (int) end.right, fraction), indicator.getBounds().right);
            assertEquals(90, indicator.getBounds().top);
        }
        animator.updateIndicator(tabs, first, second, 1, indicator);
        assertEquals((int) end.right, indicator.getBounds().right);
        // An inline label makes the whole tab the bound.
        tabs.setInlineLabel(true);
        // With an inline label, the bound is the tab view's own rectangle instead of its narrower
        // content box.
        assertEquals(new RectF(first.getLeft(), first.getTop(), first.getRight(), first.getBottom()), TabIndicatorAnimator.getTabBounds(tabs, first));
    }

    @Test
    public void sineIndicatorLeadsWithTheEdgeInTheDirectionOfTravel() {
        RectF start = TabIndicatorAnimator.getTabBounds(tabs, first);
        RectF end = TabIndicatorAnimator.getTabBounds(tabs, second);
        SineTabIndicatorAnimator animator = new SineTabIndicatorAnimator();
        animator.updateIndicator(tabs, first, second, 0, indicator);
        assertEquals((int) start.left, indicator.getBounds().left);
        animator.updateIndicator(tabs, first, second, 0.5f, indicator);
        // At 0.5 the leading right edge has covered 0.70711 of its distance and the trailing left
        // edge only 0.29289, so mid-move the indicator is wider than at either end.
        assertEquals(MathUtils.lerp((int) start.left, (int) end.left, 0.29289f), indicator.getBounds().left);
        assertEquals(MathUtils.lerp((int) start.right, (int) end.right, 0.70711f), indicator.getBounds().right);
        // Moving left, the left edge leads.
        animator.updateIndicator(tabs, second, first, 0.5f, indicator);
        // Moving from second to first swaps the roles: the left edge now takes the larger 0.70711
        // share.
        assertEquals(MathUtils.lerp((int) end.left, (int) start.left, 0.70711f), indicator.getBounds().left);
        animator.updateIndicator(tabs, first, second, 1, indicator);
        assertEquals((int) end.right, indicator.getBounds().right);
    }

    @Test
    public void badgeFollowsTheWatchedViewOnlyWhileItIsVisible() {
        // The badge belongs to the second tab, and the listener watches that tab view's child at
        // index 1.
        BadgeDrawable badge = tabs.getTabAt(1).getOrCreateBadge();
        View anchor = tabs.getTabAt(1).view.getChildAt(1);
        TabViewLayoutListener listener = new TabViewLayoutListener(tabs.getTabAt(1).view, anchor);
        anchor.setVisibility(View.INVISIBLE);
        badge.setBounds(0, 0, 0, 0);
        // All coordinates are passed as zero. The outcome differs only by the anchor's visibility:
        // while it is invisible, the badge keeps its zeroed bounds.
        listener.onLayoutChange(anchor, 0, 0, 0, 0, 0, 0, 0, 0);
        assertEquals(0, badge.getBounds().right);
        anchor.setVisibility(View.VISIBLE);
        listener.onLayoutChange(anchor, 0, 0, 0, 0, 0, 0, 0, 0);
        assertNotEquals(0, badge.getBounds().right);
    }
}
