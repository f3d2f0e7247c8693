package com.amazon.mShop.fling;

import android.graphics.drawable.Drawable;

/**
 * One fling: the product it carries and the image that is flung to the tray. Listeners receive it
 * with each callback of that fling.
 */
public class FlingData {

    private final String mAsin;
    private final Drawable mDrawable;

    public FlingData(final String asin, final Drawable drawable) {
        mAsin = asin;
        mDrawable = drawable;
    }

    public String getAsin() {
        return mAsin;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }
}
