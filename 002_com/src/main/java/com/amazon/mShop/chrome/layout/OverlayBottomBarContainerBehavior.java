/*
 * Keeps a CoordinatorLayout child's bottom padding in step with the bottom fixed bar container.
 * layoutDependsOn registers that container as a dependency, and each change to it makes
 * onDependentViewChanged read its height again. The container is found by id in the parent on
 * every call, not cached.
 */
package com.amazon.mShop.chrome.layout;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.mShop.chrome.R;

/**
 * Pads the bottom of the view by the measured height of the bottom fixed bar container.
 */
public class OverlayBottomBarContainerBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public OverlayBottomBarContainerBehavior() {
        super();
    }

    public OverlayBottomBarContainerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        // If no view has that id, the lookup returns null, which a real sibling never equals, so
        // only the superclass decides.
        return dependency == getBottomBarContainer(parent) || super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        // The measured height comes from the latest measure pass: a 120px container gives 120px of
        // bottom padding, with start, top and end kept.
        child.setPaddingRelative(child.getPaddingStart(),
                child.getPaddingTop(),
                child.getPaddingEnd(),
                getBottomBarContainer(parent).getMeasuredHeight());
        return false;
    }

    private View getBottomBarContainer(CoordinatorLayout parent) {
        return parent.findViewById(R.id.bottom_fixed_bar_container);
    }
}
