/*
 * Describes a 44 by 44 circular back-to-top button with no text, pinned to the top end corner of a
 * RelativeLayout. It differs from the bottom variant only in its margin and alignment rules.
 */
package com.amazon.mShop.contextualActions.backtotop.models;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.RelativeLayout;

import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.util.LocalizationUtil;
import com.amazon.mShop.util.ResourcesUtils;

public final class CircularTopRightBackToTopConfig implements ContextualActionsFABConfig {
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
        if (LocalizationUtil.isRtl(context)) {
            // RTL gives 15 on the left and top, and LTR gives 15 on the top and right, so the gap
            // always sits on the end side and the top.
            return new Rect(15, 15, 0, 0);
        }
        return new Rect(0, 15, 15, 0);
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
        // No vertical rule is given, so RelativeLayout leaves the button at the parent's top, and
        // the top margin offsets it from there.
        return new int[]{RelativeLayout.ALIGN_PARENT_END};
    }
}
