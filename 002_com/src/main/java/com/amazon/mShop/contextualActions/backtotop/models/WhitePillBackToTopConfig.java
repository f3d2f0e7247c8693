/*
 * Describes a white, pill-shaped back-to-top button that shows a marketplace-specific title and is
 * centered horizontally near the top of a RelativeLayout. The text color and font size are read
 * from app resources through the given context. The same string serves as both the title and the
 * accessibility description.
 */
package com.amazon.mShop.contextualActions.backtotop.models;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.util.ResourcesUtils;

public class WhitePillBackToTopConfig implements ContextualActionsFABConfig {
    @Override
    public int getBackgroundResource() {
        return R.drawable.background_for_rect_white_fab;
    }

    @Override
    public int getWidth() {
        // The width wraps the content, so it follows the title text plus the 20 of padding on each
        // side from getPadding, while the height stays fixed at 44.
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getHeight() {
        return 44;
    }

    @Override
    public String getTitle() {
        return ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.contextualActions:string/fab_back_to_top_text");
    }

    @Override
    public Rect getMargin(Context context) {
        // The margin does not depend on layout direction; the context is unused here. Only the 15
        // at the top is set, because horizontal centering leaves no side edge to offset.
        return new Rect(0, 15, 0, 0);
    }

    @Override
    public Rect getPadding() {
        return new Rect(20, 0, 20, 0);
    }

    @Override
    public int getTextColor(Context context) {
        return context.getResources().getColor(R.color.fab_back_to_top_white_pill_text_color);
    }

    @Override
    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    @Override
    public float getFontSize(Context context) {
        return context.getResources().getDimension(R.dimen.fab_title_font_size);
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
        // Only horizontal centering is set, so the button keeps RelativeLayout's default top
        // position, pushed down by the top margin.
        return new int[]{RelativeLayout.CENTER_HORIZONTAL};
    }
}
