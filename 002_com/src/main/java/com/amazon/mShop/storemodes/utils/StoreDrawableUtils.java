package com.amazon.mShop.storemodes.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Drawables of the store modes' bars.
 */
public final class StoreDrawableUtils {

    private StoreDrawableUtils() {
    }

    /**
     * @return a background of {@code backgroundColor} with borders of {@code borderColor}, as wide
     * in pixels as given for each side
     */
    public static LayerDrawable getBackgroundAndBorders(final int backgroundColor, final int borderColor,
            final int left, final int top, final int right, final int bottom) {
        final LayerDrawable drawable = new LayerDrawable(new Drawable[] {
                new ColorDrawable(borderColor), new ColorDrawable(backgroundColor)});
        drawable.setLayerInset(1, left, top, right, bottom);
        return drawable;
    }
}
