/*
 * Supplies the back-to-top button's looks through getters; the margin, text color and font size
 * are resolved against the Context passed in.
 */
package com.amazon.mShop.contextualActions.backtotop.models;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Looks of the back-to-top button that FABBackToTopButton applies.
 */
public interface ContextualActionsFABConfig {

    Rect getMargin(Context context);

    Rect getPadding();

    int getBackgroundResource();

    String getTitle();

    int getTextColor(Context context);

    Typeface getTypeface();

    float getFontSize(Context context);

    float getElevation();

    /**
     * An array, so more than one gravity value can be given.
     */
    int[] getLayoutGravity();

    String getAccessibilityContentDescription();

    int getWidth();

    int getHeight();
}
