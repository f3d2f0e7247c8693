/*
 * Keeps the scrolling child clear of the fixed bottom bars and bottom sheets that overlay it
 * inside a CoordinatorLayout. Whenever the bottom bar, the secondary bar or a sheet container
 * changes, setPadding sums their visible heights into the child's bottom padding. Separately, the
 * nested-scroll callbacks grow and shrink the child's bottom margin at the end of the content,
 * capped by mBottomPaddingHeight, and clear that margin once scrolling stops away from the end.
 * getPadding, offsetPadding and clearPadding all work on the bottom margin, not on padding.
 */
package com.amazon.mShop.chrome.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.weblab.WeblabHelper;
import com.google.android.material.appbar.AppBarLayout;

public class FragmentSwitchViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    /**
     * Passed to canScrollVertically; a false result means the target is already at the end of its
     * content.
     */
    private static final int SCROLL_DIRECTION_DOWN = 1;

    /**
     * Upper bound for the bottom margin added while scrolling at the end of the content.
     */
    private int mBottomPaddingHeight;

    public FragmentSwitchViewBehavior() {
        super();
    }

    public FragmentSwitchViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // The main bottom bar is always a dependency; with the weblab flag on, padding is also
        // applied here, while dependencies are being resolved.
        if (getBottomBarContainer(parent) == dependency) {
            if (WeblabHelper.isAutoHideBottomTabsOnAllNonSsnapPagesEnabled()) {
                setPadding(parent, child);
            }
            return true;
        } else if (dependency.getId() == R.id.bottom_fixed_secondary_container) {
            return true;
        } else if (dependency.getId() == R.id.non_blocking_bottom_sheet_container) {
            return true;
        }
        // Any other view falls back to the superclass rule, which ties the child to an
        // AppBarLayout.
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // The superclass still positions the child under the app bar; its result is dropped and
        // false is returned.
        super.onDependentViewChanged(parent, child, dependency);

        if (dependency.equals(getBottomBarContainer(parent)) || dependency.getId() == R.id.bottom_fixed_secondary_container || dependency.getId() == R.id.non_blocking_bottom_sheet_container || dependency.getId() == R.id.appcx_bottom_sheet_container) {
            setPadding(parent, child);
        }
        return false;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        getBottomBarContainer(coordinatorLayout);
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);

    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        // Stopping away from the end of the content drops any margin added by onNestedPreScroll
        // back to zero.
        if (target.canScrollVertically(SCROLL_DIRECTION_DOWN) && getPadding(child) > 0) {
            clearPadding(child);
        }
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        // Read once before both branches; offsetPadding applies its change later through post, so
        // this value never includes a change made in this call.
        final int paddingBottom = getPadding(child);
        // At the end of the content and scrolling further down, the margin grows by dy but never
        // past mBottomPaddingHeight: a cap of 100, a margin of 80 and a dy of 30 add only 20.
        if (!target.canScrollVertically(SCROLL_DIRECTION_DOWN) && paddingBottom <= mBottomPaddingHeight && dy > 0) {
            final int scrollDistance = Math.min(dy, (mBottomPaddingHeight - paddingBottom));
            offsetPadding(child, scrollDistance);
        }

        // Consume the scroll by shrinking the bottom margin first
        if (paddingBottom > 0 && dy < 0) {
            int scrollDistance = dy;
            // With a margin of 40 and a dy of -60, only -40 is applied and reported in
            // consumed[1], which leaves a margin of 0.
            if (dy < -paddingBottom) {
                // Never shrink the margin below zero.
                scrollDistance = -paddingBottom;
            }
            offsetPadding(child, scrollDistance);
            consumed[1] = scrollDistance;
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    private View getBottomBarContainer(CoordinatorLayout coordinatorLayout) {
        return coordinatorLayout.findViewById(R.id.bottom_fixed_bar_container);
    }

    private View getBottomSecondaryContainer(CoordinatorLayout coordinatorLayout) {
        return coordinatorLayout.findViewById(R.id.bottom_fixed_secondary_container);
    }

    private void offsetPadding(View view, final int dy) {
        view.post(() -> {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.bottomMargin += dy;
            view.setLayoutParams(lp);
        });
    }

    private void clearPadding(View view) {
        view.post(() -> {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.bottomMargin = 0;
            view.setLayoutParams(lp);
            view.requestLayout();
        });
    }

    private int getPadding(View view) {
        final ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return marginLp.bottomMargin;
    }

    protected void setPadding(@NonNull CoordinatorLayout parent, View view) {
        // Both bar containers must exist in parent, because their measured heights are read
        // without a null check.
        final int bottomBarContainerHeight = getBottomBarContainer(parent).getMeasuredHeight();
        final int bottomBarSecondaryHeight = getBottomSecondaryContainer(parent).getMeasuredHeight();
        final View nbbsContent = parent.findViewById(R.id.nbbs_content_wrapper);
        final int nbbsPadding;
        final Context context = parent.getContext();
        if (nbbsContent == null || context == null || context.getResources() == null || !nbbsContent.isShown()) {
            nbbsPadding = 0;
        } else {
            final int cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.nbbs_corner_radius);
            // The corner radius is taken off the sheet's measured height, and a negative result is
            // clamped to 0.
            final int calculatedPadding = nbbsContent.getMeasuredHeight() - cornerRadius;
            nbbsPadding = calculatedPadding > 0 ? calculatedPadding : 0;
        }

        final View appcxSheet = parent.findViewById(R.id.appcx_bottom_sheet);
        final int appCxPadding;
        if (context == null || context.getResources() == null || appcxSheet == null || !appcxSheet.isShown()) {
            appCxPadding = 0;
        } else {
            final int cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.appcx_bottom_sheet_corner_radius);
            final Object tag = appcxSheet.getTag();
            // The height of this sheet comes from its tag; a tag that is not an Integer gives 0.
            final int calculatedPadding = tag instanceof Integer ? (int) tag - cornerRadius : 0;
            appCxPadding = calculatedPadding > 0 ? calculatedPadding : 0;
        }

        // Only the taller sheet counts, plus both bars: sheet paddings of 276 and 184 with bars of
        // 56 and 40 give 276 + 96 = 372.
        final int bottomPadding = Math.max(nbbsPadding, appCxPadding) + bottomBarContainerHeight + bottomBarSecondaryHeight;
        if (view != null) {
            view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), bottomPadding);
        }
    }

    /**
     * Sets the bottom padding of the fragment_switch_view_container view back to zero; the parent
     * of parent must be a CoordinatorLayout, or the cast throws.
     */
    protected void resetPadding(@NonNull ViewGroup parent) {
        final CoordinatorLayout coordinatorLayout = ((CoordinatorLayout) parent.getParent());
        final View view = coordinatorLayout.findViewById(R.id.fragment_switch_view_container);
        if (view != null) {
            view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), 0);
        }
    }
}
