/*
 * Supplies fixed styling for an icon-only back-to-top button: a 36 by 36 box anchored to the
 * parent's bottom-start corner, small margins, no padding and no elevation. It has no title, text
 * color, typeface or font size, so the marketplace-specific back-to-top string serves only as the
 * accessibility description. The margin, padding and gravity getters build a new object on every
 * call.
 */
package com.amazon.mShop.contextualActions.backtotop.models;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.RelativeLayout;

import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.util.ResourcesUtils;

/**
 * This config is for action bar back to top button of contextual actions.
 */
public class ActionBarBackToTopConfig implements ContextualActionsFABConfig {

    @Override
    public Rect getMargin(Context context) {
        // Rect fields are left, top, right, bottom, so this gives 12 on the left, 5 on top, 0 on
        // the right and 7 at the bottom.
        return new Rect(12, 5, 0, 7);
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.background_for_action_bar_fab;
    }

    @Override
    public Rect getPadding() {
        return new Rect(0, 0, 0, 0);
    }

    @Override
    public String getTitle() {
        // A null title and zero text values mark this button as having no label; screen readers
        // get getAccessibilityContentDescription instead.
        return null;
    }

    @Override
    public int getTextColor(Context context) {
        return 0;
    }

    @Override
    public Typeface getTypeface() {
        return null;
    }

    @Override
    public float getFontSize(Context context) {
        return 0;
    }

    @Override
    public String getAccessibilityContentDescription() {
        return ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.contextualActions:string/fab_back_to_top_text");
    }

    @Override
    public int getWidth() {
        return 36;
    }

    @Override
    public int getHeight() {
        return 36;
    }

    @Override
    public float getElevation() {
        return 0;
    }

    @Override
    public int[] getLayoutGravity() {
        return new int[]{RelativeLayout.ALIGN_PARENT_START, RelativeLayout.ALIGN_PARENT_BOTTOM};
    }
}
