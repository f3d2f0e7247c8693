package com.amazon.mShop.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Puts images into views.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Shows the drawable resource in the view, when there is a view.
     */
    public static void setImageResource(final ImageView imageView, final int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Shows the drawable in the view, when there is one; a view that already shows it, or that is
     * given none (a chrome widget without a configured image), keeps its image.
     */
    public static void setImageDrawable(final ImageView imageView, final Drawable drawable) {
        if (imageView != null && drawable != null && imageView.getDrawable() != drawable) {
            imageView.setImageDrawable(drawable);
        }
    }
}
