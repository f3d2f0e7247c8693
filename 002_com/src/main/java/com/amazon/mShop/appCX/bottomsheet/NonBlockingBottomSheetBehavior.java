/*
 * A CoordinatorLayout behavior that ties its child to the view with id bottom_fixed_bar_container.
 * Each time that view changes, the child is shown when the bottom tab nav bar inside it is shown,
 * and hidden otherwise. After that, the contextual floating action button container gets a bottom
 * margin equal to the nbbs corner radius while the child's nbbs_container is shown, and 0
 * otherwise.
 */
package com.amazon.mShop.appCX.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.amazon.mShop.appCX.R;
import com.amazon.mShop.contextualActions.ContextualActionsService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Behavior for the non-blocking bottom sheet, which follows the bottom tab bar's visibility
 * and adjusts the contextual floating action button container's margin.
 */
public class NonBlockingBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private static final String TAG = "AppUI." + NonBlockingBottomSheetBehavior.class.getSimpleName();

    public NonBlockingBottomSheetBehavior() {
    }

    /**
     * CoordinatorLayout calls this constructor when the behavior is declared in layout XML.
     */
    public NonBlockingBottomSheetBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(final CoordinatorLayout parent, final V child, final View dependency) {
        // Only the bottom fixed bar container is a dependency; no other sibling triggers updates.
        return dependency.getId() == R.id.bottom_fixed_bar_container;
    }

    @Override
    public boolean onDependentViewChanged(final CoordinatorLayout parent, final V child, final View dependency) {
        View bottomTabNavBar = dependency.findViewById(R.id.bottom_tab_nav_bar);

        // isShown needs the tab bar and all its ancestors to be visible, so a hidden bar container
        // also hides the child.
        if (bottomTabNavBar != null && bottomTabNavBar.isShown()) {
            if (!child.isShown()) {
                child.setVisibility(View.VISIBLE);
                Log.d(TAG, "Set NonBlockingBottomSheet visibility to visible");
            }
        } else if (child.isShown()) {
            child.setVisibility(View.GONE);
            Log.d(TAG, "Set NonBlockingBottomSheet visibility to gone");
        }

        updateFloatingActionButton(parent, child);

        // Returns false because only visibility and another view's margin change, never the
        // child's size or position.
        return false;
    }

    private void updateFloatingActionButton(final CoordinatorLayout parent, final V child) {
        // Quits silently when the service or its container is missing.
        final ContextualActionsService contextualActionsService =
                ShopKitProvider.getServiceOrNull(ContextualActionsService.class);
        if (contextualActionsService == null) {
            return;
        }
        final View container =
                parent.findViewById(contextualActionsService.getContextualFabContainerResourceId());
        if (container == null) {
            return;
        }
        final View nonBlockingView = child.findViewById(R.id.nbbs_container);
        final int bottomMargin;
        if (nonBlockingView == null || !nonBlockingView.isShown()) {
            bottomMargin = 0;
        } else {
            bottomMargin

                    = parent.getContext()
                    .getResources()
                    .getDimensionPixelOffset(R.dimen.nbbs_corner_radius);
        }
        final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        // The margin is written only when it changes, so repeated dependency callbacks do not
        // request layout again.
        if (p.bottomMargin != bottomMargin) {
            p.bottomMargin = bottomMargin;
            container.setLayoutParams(p);
            Log.d(TAG, "Update a FloatingActionButton container's bottomMargin");
        }
    }
}
