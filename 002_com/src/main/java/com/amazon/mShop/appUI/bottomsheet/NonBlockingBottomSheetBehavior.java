/*
 * Keeps a bottom sheet view in a CoordinatorLayout in step with the bottom bar. The layout calls
 * onDependentViewChanged when the bottom_fixed_bar_container view changes, and the sheet is then
 * shown only while the bottom tab nav bar inside it is shown. After each such change, the bottom
 * margin of the contextual floating action button container is set to the sheet corner radius
 * while the sheet's nbbs_container is shown, and to zero otherwise.
 */
package com.amazon.mShop.appUI.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.amazon.mShop.appUI.R$dimen;
import com.amazon.mShop.appUI.R$id;
import com.amazon.mShop.contextualActions.ContextualActionsService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Helper class to stay below the bottom tab UI and reacts to its changes.
 */
public class NonBlockingBottomSheetBehavior<V extends View>
        extends CoordinatorLayout.Behavior<V> {

    private static final String TAG =
            "AppUI." + NonBlockingBottomSheetBehavior.class.getSimpleName();

    /** Default constructor. */
    public NonBlockingBottomSheetBehavior() {
        super();
    }

    /**
     * Default constructor for inflating NonBlockingBottomSheetBehavior from layout.
     *
     * @param context The {@link Context}.
     * @param attrs The {@link AttributeSet}.
     */
    public NonBlockingBottomSheetBehavior(
            final @NonNull Context context, final @Nullable AttributeSet attrs) {
        // This constructor lets CoordinatorLayout create the behavior when it is named in a layout
        // attribute and inflated from XML.
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(
            @NonNull final CoordinatorLayout parent,
            @NonNull final V child,
            @NonNull final View dependency) {
        // Matching by view id means the CoordinatorLayout reports changes of the bottom fixed bar
        // container only.
        return dependency.getId() == R$id.bottom_fixed_bar_container;
    }

    @Override
    public boolean onDependentViewChanged(
            @NonNull final CoordinatorLayout parent,
            @NonNull final V child,
            @NonNull final View dependency) {
        final View bottomTabView = dependency.findViewById(R$id.bottom_tab_nav_bar);
        // A missing nav bar view counts as hidden, so the sheet is gone whenever the container has
        // no bottom tab shown. Visibility is set only when it differs, which avoids repeated
        // changes and log lines.
        if (bottomTabView != null && bottomTabView.isShown()) {
            if (!child.isShown()) {
                child.setVisibility(View.VISIBLE);
                Log.d(TAG, "Set NonBlockingBottomSheet visibility to visible");
            }
        } else if (child.isShown()) {
            child.setVisibility(View.GONE);
            Log.d(TAG, "Set NonBlockingBottomSheet visibility to gone");
        }
        // The margin is updated after the visibility step, so it reflects the sheet's new
        // visibility.
        updateFloatingActionButton(parent, child);
        // Returning false tells the CoordinatorLayout that this behavior did not change the
        // child's size or position.
        return false;
    }

    private void updateFloatingActionButton(
            @NonNull final CoordinatorLayout parent, @NonNull final V child) {
        final ContextualActionsService service =
                ShopKitProvider.getServiceOrNull(ContextualActionsService.class);
        // Without the contextual actions service, or without its container in this layout, there
        // is no button to move and nothing changes.
        if (service == null) {
            return;
        }
        final View container =
                parent.findViewById(service.getContextualFabContainerResourceId());
        if (container == null) {
            return;
        }
        final View nbbsContainer = child.findViewById(R$id.nbbs_container);
        int newBottomMargin = 0;
        if (nbbsContainer != null && nbbsContainer.isShown()) {
            newBottomMargin =
                    parent.getContext()
                            .getResources()
                            .getDimensionPixelOffset(R$dimen.nbbs_corner_radius);
        }
        // The container's layout params must be MarginLayoutParams, or this cast throws.
        final ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        // Layout params are reassigned only when the margin changes, because setLayoutParams asks
        // for a new layout pass.
        if (marginLayoutParams.bottomMargin != newBottomMargin) {
            marginLayoutParams.bottomMargin = newBottomMargin;
            container.setLayoutParams(marginLayoutParams);
            Log.d(TAG, "Update a FloatingActionButton container's bottomMargin");
        }
    }
}
