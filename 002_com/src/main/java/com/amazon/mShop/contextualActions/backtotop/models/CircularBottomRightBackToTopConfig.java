/*
 * Describes a 44 by 44 circular back-to-top button with no text, pinned to the bottom end corner
 * of a RelativeLayout. Only the margin depends on the context, through the layout direction.
 */
package com.amazon.mShop.contextualActions.backtotop.models;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.RelativeLayout;

import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.util.LocalizationUtil;
import com.amazon.mShop.util.ResourcesUtils;

public class CircularBottomRightBackToTopConfig implements ContextualActionsFABConfig {
    @Override
    public int getBackgroundResource() {
        return R.drawable.background_for_circular_fab;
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
    public String getTitle() {
        return null;
    }

    @Override
    public Rect getMargin(Context context) {
        // Rect fields are left, top, right, bottom. In LTR the margin is 15 on the right and
        // bottom; in RTL it is 15 on the left and bottom, matching the side that ALIGN_PARENT_END
        // resolves to.
        if (LocalizationUtil.isRtl(context)) {
            return new Rect(15, 0, 0, 15);
        }
        return new Rect(0, 0, 15, 15);
    }

    @Override
    public Rect getPadding() {
        return new Rect(0, 0, 0, 0);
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
    public float getElevation() {
        return 6f;
    }

    @Override
    public int[] getLayoutGravity() {
        // Both rules apply together, placing the button in the bottom corner on the end side.
        return new int[]{RelativeLayout.ALIGN_PARENT_END, RelativeLayout.ALIGN_PARENT_BOTTOM};
    }
}
