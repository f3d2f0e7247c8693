/*
 * Keeps an AppBarLayout's top padding equal to the bottom edge of the CoordinatorLayout's first
 * child, so the bar's content starts below that child. The coordinator treats the first child as a
 * dependency through layoutDependsOn and calls onDependentViewChanged whenever that dependency
 * moves or resizes.
 */
package com.amazon.mShop.chrome.layout;

import android.content.Context;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class AnchoredToFirstChildAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public AnchoredToFirstChildAppBarLayoutBehavior() {
        super();
    }

    public AnchoredToFirstChildAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, AppBarLayout child, View dependency) {
        // The first child is matched by identity; any other view is left to the standard
        // AppBarLayout rules.
        if (parent.getChildAt(0) == dependency) {
            return true;
        }

        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, AppBarLayout child, View dependency) {

        // Only the top padding changes: a dependency whose bottom is at 56px gives the bar 56px of
        // top padding.
        child.setPaddingRelative(child.getPaddingStart(), dependency.getBottom(),
            child.getPaddingEnd(), child.getPaddingBottom());

        // False tells the coordinator that this call did not move or resize the child itself.
        return false;
    }

}
