package com.amazon.mShop.contextualActions;

import androidx.annotation.NonNull;
import android.view.View;

import com.amazon.mShop.contextualActions.fabView.FabsAppearanceCoordinator;

/**
 * ViewGroup operations that presenters call on the FAB container. FabContainerLayout gets addView,
 * findViewById, bringToFront and removeView from its View superclasses.
 */
public interface FabContainerViewGroup {
    /**
     * Add View to ViewGroup.
     * @param view view to add.
     */
    public void addView(View view);

    /**
     * Finds view by Id
     * @param resourceId Id
     * @param <T> View type.
     * @return View matching resourceId.
     */
    public <T extends View> T findViewById(int resourceId);

    /**
     * Boolean value as to whether fab is already attached.
     * @param resourceId fab resourceId.
     * @return confirmation with boolean value.
     */
    public boolean isFabAlreadyAttached(int resourceId);

    /**
     * Move ViewGroup to front.
     */
    public void bringToFront();

    /**
     * Returns the appearance coordinator for showing or hiding a view group of fabs.
     * @return FabsAppearanceCoordinator
     */
    public FabsAppearanceCoordinator getAppearanceCoordinator();

    /**
     * Remove fab from the view group
     * @param view @NonNull
     */
    public void removeView(@NonNull View view);
}
