/*
 * Styles a text-labelled back-to-top pill centered horizontally in its parent. Its width wraps the
 * bold white title plus 20 of padding on each side, its height is fixed at 44, and it sits 15
 * below the top edge with an elevation of 6. The title and the accessibility description read the
 * same marketplace-specific string key, and BlackPillCartBackToTopConfig overrides both together
 * to change the wording. The margin, padding and gravity getters build new objects on each call.
 */
package com.amazon.mShop.contextualActions.backtotop.models;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.RelativeLayout;

import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.util.ResourcesUtils;

/**
 * This config is for Black Pill back to top button of contextual actions.
 */
public class BlackPillBackToTopConfig implements ContextualActionsFABConfig {
    @Override
    public Rect getMargin(Context context) {
        return new Rect(0, 15, 0, 0);
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.background_for_rect_black_fab;
    }

    @Override
    public Rect getPadding() {
        // Horizontal padding only; because the width wraps its content, this padding plus the
        // title's text width sets the pill's final width.
        return new Rect(20, 0, 20, 0);
    }

    @Override
    public String getTitle() {
        return ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.contextualActions:string/fab_back_to_top_text");
    }

    @Override
    public int getTextColor(Context context) {
        // The color comes from the fab_white resource through the given context, so a caller must
        // pass a context that can resolve this module's resources.
        return context.getResources().getColor(R.color.fab_white);
    }

    @Override
    public Typeface getTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    @Override
    public float getFontSize(Context context) {
        return context.getResources().getDimension(R.dimen.fab_title_font_size);
    }

    @Override
    public float getElevation() {
        return 6;
    }

    @Override
    public int[] getLayoutGravity() {
        // Horizontal centering is the only rule, so vertical placement depends on the 15 top
        // margin and on the parent.
        return new int[]{RelativeLayout.CENTER_HORIZONTAL};
    }

    @Override
    public String getAccessibilityContentDescription() {
        return ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.contextualActions:string/fab_back_to_top_text");
    }

    @Override
    public int getWidth() {
        // WRAP_CONTENT lets a longer localized title widen the pill, while the height stays fixed
        // at 44.
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getHeight() {
        return 44;
    }
}
