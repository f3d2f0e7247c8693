/*
 * Supplies the fixed look and placement of the save button: aligned to the parent's bottom-end
 * corner, 44 by 44, no padding, elevation 6, and a background drawable with stacked heart layers.
 * It also holds which heart layer is highlighted. SaveFabModel switches that id between the filled
 * and empty hearts, and SaveFabPresenter fades that layer in and the others out.
 */
package com.amazon.mShop.contextualActions.saveFab;

import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.amazon.mShop.contextualActions.ContextualActionsFabConfig;
import com.amazon.mShop.contextualActions.FabLayoutParamsRule;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.util.LocalizationUtil;
import com.amazon.mShop.util.ResourcesUtils;

/**
 * Configuration for the Save FAB view. This config specifies the contents of
 * the floating action button including the icon(drawable), layout gravity etc
 */
class SaveFabConfig implements ContextualActionsFabConfig {

    /**
     * Layer id in the background drawable that is animated to alpha 255. The other heart layers go
     * to 0.
     */
    private int currentHighlightedDrawableId;

    public SaveFabConfig()
    {
        // Starts on the loading heart until renderFab picks the filled or empty heart.
        currentHighlightedDrawableId = R.id.save_fab_loading_heart;
    }

    @Override
    public int[] getLayoutGravity() {
        return new int[]{ RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_END };
    }

    @Override
    public FabLayoutParamsRule[] getLayoutParamsRules(Context context) {
        return null;
    }

    @Override
    public Rect getMargin(Context context) {
        // Rect takes left, top, right, bottom. In RTL the end edge is the left, so the 15 side
        // margin moves there, while the bottom margin stays 15.
        if (LocalizationUtil.isRtl(context)) {
            return new Rect(15,0,0,15);
        } else {
            return new Rect(0,0,15,15);
        }
    }

    @Override
    public Rect getPadding(Context context) {
        return new Rect(0,0,0,0);
    }

    @Override
    public int getWidth() {
        return 44;
    }

    @Override
    public int getHeight() {
        return 44;
    }

    @Override
    public int getCornerRadius() {
        // Half of the 44 width and height, so the button is drawn as a circle.
        return 22;
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.save_fab_drawable;
    }

    @Override
    public float getElevation() {
        return 6;
    }

    @Override
    public String getAccessibilityContentDescription() {
        return ResourcesUtils.getString(R.string.fab_save_text);
    }

    public int getCurrentHighlightedDrawableId() {
        return currentHighlightedDrawableId;
    }

    public void setCurrentHighlightedDrawableId(int currentHighlightedDrawableId) {
        this.currentHighlightedDrawableId = currentHighlightedDrawableId;
    }
}
