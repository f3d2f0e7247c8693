package com.amazon.mShop.appCX.bottomsheet;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.amazon.mShop.appCX.R;

/* Looks up the bottom tab nav bar in this view's parent.
 * If shown: show this view. If not shown: hide this view. */

/**
 * Custom {@link CoordinatorLayout.Behavior} class that ties the view's visibility to the bottom tab nav bar.
 *
 * @param <V> View that is compatible with this custom behavior
 */
public class AppCXBottomSheetContainerBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    @Override
    public boolean layoutDependsOn(@NonNull final CoordinatorLayout parent, @NonNull final V child, @NonNull final View dependency) {
        // Visibility is re-checked whenever the bottom fixed bar container changes.
        return dependency.getId() == R.id.bottom_fixed_bar_container;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull final CoordinatorLayout parent, @NonNull final V child, @NonNull final View dependency) {
        // The nav bar is looked up on every change, and a missing nav bar hides this view. isShown
        // is true only if every ancestor is visible.
        View bottomNavBar = parent.findViewById(R.id.bottom_tab_nav_bar);
        if (bottomNavBar != null && bottomNavBar.isShown()) {
            if (!child.isShown()) {
                child.setVisibility(View.VISIBLE);
            }
        } else {
            if (child.isShown()) {
                child.setVisibility(View.GONE);
            }
        }
        // Only visibility changes, never size or position, so this returns false.
        return false;
    }

}
