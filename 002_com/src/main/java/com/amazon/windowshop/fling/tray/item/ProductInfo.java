package com.amazon.windowshop.fling.tray.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.mShop.fling.FlingBindingManager;

import java.util.Locale;

/** An interest tag object for specific items in the tray. */
public class ProductInfo {
    /**
     * The ASIN is fixed at construction. Every constructor makes the ref tag non-empty.
     */
    private final String mAsin;
    private String mImageUrl;
    private String mRefTag;

    /**
     * Constructor
     *
     * @param context the activity context that initiates the creation of this
     *            object
     * @param asin asin of of this tag
     * @param rank the ranking of the asin in the drag
     */
    public ProductInfo(final Context context, final String asin, final int rank) {
        mAsin = asin;
        // The context is cast to Activity, so any other Context type throws ClassCastException.
        mRefTag = FlingBindingManager.getInstance().binding().bMetrics.getRefTagForProductInfo((Activity) context, rank);
        // A null or empty tag becomes "unk". Unlike the three-argument constructor, the value is
        // not lowercased.
        mRefTag = TextUtils.isEmpty(mRefTag) ? "unk" : mRefTag;
    }

    /**
     * The image URL starts null and can be supplied later through setImageUrl().
     */
    public ProductInfo(final String asin, final String refTag) {
        this(asin, null, refTag);
    }

    public ProductInfo(final String asin, final String imgUrl, final String refTag) {
        mAsin = asin;
        mImageUrl = imgUrl;
        // Locale.ENGLISH keeps the lowercasing the same whatever the device locale is. A null or
        // empty tag becomes "unk".
        mRefTag = TextUtils.isEmpty(refTag) ? "unk" : refTag.toLowerCase(Locale.ENGLISH);
    }

    public String getAsin() {
        return mAsin;
    }

    public String getRefTag() {
        return mRefTag;
    }

    /**
     * Sets the image url of this product info.
     *
     * @param url the image url to be set for this product info
     */
    public void setImageUrl(String url) {
        mImageUrl = url;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
