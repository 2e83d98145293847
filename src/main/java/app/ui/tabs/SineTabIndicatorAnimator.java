/*
 * Moves the tab indicator between two tabs with sine easing applied separately to each edge, so
 * the indicator stretches toward the target and then shrinks instead of sliding rigidly.
 */
package app.ui.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

import math.MathUtils;

public class SineTabIndicatorAnimator extends TabIndicatorAnimator {
    @Override
    public void updateIndicator(
            TabLayout tabLayout,
            @Nullable View startTab,
            @Nullable View endTab,
            float fraction,
            Drawable tabIndicator) {
        RectF startBounds = getTabBounds(tabLayout, startTab);
        RectF endBounds = getTabBounds(tabLayout, endTab);

        float fraction1, fraction2;
        if (startBounds.left < endBounds.left) {
            // Moving right: the left edge eases in, the right edge eases out.
            fraction1 = easeInSine(fraction);
            // Example at fraction 0.5: easeInSine gives about 0.29 and sin gives about 0.71, so
            // the leading edge has covered 71% of its distance and the trailing edge 29%.
            fraction2 = (float) Math.sin((fraction * Math.PI) / 2.0);
        } else {
            // Moving left: the left edge eases out, the right edge eases in.
            fraction1 = (float) Math.sin((fraction * Math.PI) / 2.0);
            fraction2 = easeInSine(fraction);
        }

        tabIndicator.setBounds(
                MathUtils.lerp((int) startBounds.left, (int) endBounds.left, fraction1),
                tabIndicator.getBounds().top,
                MathUtils.lerp((int) startBounds.right, (int) endBounds.right, fraction2),
                tabIndicator.getBounds().bottom);
    }

    /**
     * Returns 0 at input 0 and 1 at input 1, rising slowly at first.
     */
    public static float easeInSine(float input) {
        return (float) (1.0 - Math.cos((input * Math.PI) / 2.0));
    }
}
