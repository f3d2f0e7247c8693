package com.amazon.mShop.contextualActions.fabView.container;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.amazon.mShop.contextualActions.FabContainerViewGroup;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.fabView.FabsAppearanceCoordinator;

/**
 * A row at the bottom of the FAB container that holds the Add to Cart and Buy Now FABs side by
 * side, each taking its config's weight. It shares the container's appearance coordinator.
 */
public class FabContainerLinearLayout extends LinearLayout implements FabContainerViewGroup {

    private final FabContainerLayout mFabContainerLayout;

    FabContainerLinearLayout(Context context, FabContainerLayout fabContainerLayout) {
        super(context);
        mFabContainerLayout = fabContainerLayout;
        setId(R.id.contextual_actions_linear_layout_container);
        setOrientation(HORIZONTAL);
    }

    /**
     * Returns the row of the given container, adding it at the container's bottom on first use.
     */
    public static FabContainerLinearLayout getOrCreateLinearLayoutFabContainer(Context context, FabContainerLayout fabContainerLayout) {
        View existing = fabContainerLayout.findViewById(R.id.contextual_actions_linear_layout_container);
        if (existing instanceof FabContainerLinearLayout) {
            return (FabContainerLinearLayout) existing;
        }
        FabContainerLinearLayout linearLayout = new FabContainerLinearLayout(context, fabContainerLayout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fabContainerLayout.addView(linearLayout, layoutParams);
        return linearLayout;
    }

    @Override
    public boolean isFabAlreadyAttached(int resourceId) {
        return findViewById(resourceId) != null;
    }

    @Override
    public FabsAppearanceCoordinator getAppearanceCoordinator() {
        return mFabContainerLayout.getAppearanceCoordinator();
    }

    @Override
    public void removeView(@NonNull View view) {
        super.removeView(view);
    }
}
