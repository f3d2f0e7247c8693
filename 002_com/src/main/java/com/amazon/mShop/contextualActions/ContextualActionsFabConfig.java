package com.amazon.mShop.contextualActions;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Looks of a FAB that FabView applies: size, margins, padding, background, text and layout rules.
 * The text members have defaults for icon-only FABs.
 */
public interface ContextualActionsFabConfig {

    FabLayoutParamsRule[] getLayoutParamsRules(Context context);

    int[] getLayoutGravity();

    Rect getMargin(Context context);

    Rect getPadding(Context context);

    int getBackgroundResource();

    int getCornerRadius();

    int getHeight();

    int getWidth();

    float getElevation();

    String getAccessibilityContentDescription();

    default String getTitle() {
        return null;
    }

    default int getTextColor(Context context) {
        return 0;
    }

    default Typeface getTypeface() {
        return null;
    }

    default float getFontSize(Context context) {
        return 0;
    }

    /**
     * Weight in a LinearLayout container; 0 takes only the FAB's own width.
     */
    default float getWeight() {
        return 0;
    }

    default boolean isInRelativeLayout() {
        return true;
    }
}
