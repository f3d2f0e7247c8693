package com.amazon.mShop.fling;

import android.graphics.drawable.Drawable;

import com.amazon.windowshop.fling.tray.item.ProductInfo;

/**
 * One fling: the product it carries and the image that is flung to the tray. Listeners receive it
 * with each callback of that fling.
 */
public class FlingData {

    private final ProductInfo mProductInfo;
    private final Drawable mDrawable;

    public FlingData(final ProductInfo productInfo, final Drawable drawable) {
        mProductInfo = productInfo;
        mDrawable = drawable;
    }

    public ProductInfo getProductInfo() {
        return mProductInfo;
    }

    public String getAsin() {
        return mProductInfo == null ? null : mProductInfo.getAsin();
    }

    public Drawable getDrawable() {
        return mDrawable;
    }
}
