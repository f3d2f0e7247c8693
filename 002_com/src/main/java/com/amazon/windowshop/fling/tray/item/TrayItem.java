package com.amazon.windowshop.fling.tray.item;

import android.graphics.drawable.Drawable;

import com.amazon.rio.j2me.client.services.mShop.ListItem;

/**
 * Tray item object
 */
public class TrayItem {

    /* enum that defines all possible states of a tray item (selected/unselected). */
    public static enum  ItemState {
        SELECTED,
        UNSELECTED,
        /**
         * The state every item has on construction, before any select or unselect.
         */
        INITIAL
    }

    private ProductInfo mProductInfo;
    private Drawable mDrawable;
    private Drawable mDrawableWithShadow;
    private Drawable mNoImageDrawable;
    private float mAlpha;
    private float mHeightClipFraction;
    private int mVisibility;
    private int mTranslationY;
    private String mContentDescription;
    private ListItem mRemoteItem;
    private ItemState mCurrentState;
    private boolean mHasRequestedContent = false;

    /**
     * Tray item object
     *
     * @param drawable the drawable of the this tray item
     * @param productInfo the product info of the item
     */
    public TrayItem(final Drawable drawable, final ProductInfo productInfo) {
        // Alpha and height clip fraction start at 1. Visibility and translationY keep the int
        // default 0, which equals View.VISIBLE.
        mDrawable = drawable;
        mProductInfo = productInfo;
        mHeightClipFraction = 1;
        mAlpha = 1;
        mRemoteItem = null;
        mCurrentState = ItemState.INITIAL;
    }

    public TrayItem(final Drawable drawable, final ProductInfo productInfo, final ListItem mRemoteItem) {
        this(drawable, productInfo);
        // The parameter shadows the field name, so this is required here.
        this.mRemoteItem = mRemoteItem;
    }

    /**
     * Sets the current state of the view.
     * @param state the state to use.
     */
    public void setCurrentState(final ItemState state) {
        mCurrentState = state;
    }

    /**
     * Gets the current state of the view.
     * @return the state of the view.
     */
    public ItemState getCurrentState() {
        return mCurrentState;
    }

    /**
     * Get the tray item's basic product info
     *
     * @return the tray item's basic prodict info
     */
    public ProductInfo getProductInfo() {
        return mProductInfo;
    }

    /**
     * Set the tray item's basic product info
     *
     * @param productInfo the tray item's basic product info
     */
    public void setProductInfo(final ProductInfo productInfo) {
        mProductInfo = productInfo;
    }

    /**
     * Get the tray item's remote item struct
     *
     * @return the ListItem contained in this object
     */
    public ListItem getRemoteItem() {
        // Never returns null. When no item is set, an empty ListItem is created and kept, so later
        // calls return that same object.
        if (mRemoteItem == null) {
            mRemoteItem = new ListItem();
        }
        return mRemoteItem;
    }

    /**
     * Set the tray item's remote item struct
     *
     * @param remoteItem the ListItem to hold in this object
     */
    public void setRemoteItem(final ListItem remoteItem) {
        mRemoteItem = remoteItem;
    }

    public Drawable getDrawable() {
        // Falls back to the no-image drawable. Returns null if neither drawable has been set.
        return (mDrawable != null) ? mDrawable : mNoImageDrawable;
    }

    public void setDrawable(final Drawable drawable) {
        mDrawable = drawable;
    }

    public void setDrawableWithShadow(final Drawable drawable) {
        mDrawableWithShadow = drawable;
    }

    public void setNoImageDrawable(final Drawable drawable) {
        mNoImageDrawable = drawable;
    }

    public void setHeightClipFraction(final float heightClipFraction) {
        // Starts at 1.
        mHeightClipFraction = heightClipFraction;
    }

    public float getHeightClipFraction() {
        return mHeightClipFraction;
    }

    public void setAlpha(final float alpha) {
        mAlpha = alpha;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setVisibility(final int visibility) {
        mVisibility = visibility;
    }

    public int getVisibility() {
        return mVisibility;
    }

    public String getContentDescription() {
        return mContentDescription;
    }

    public void setContentDescription(final String contentDescription) {
        mContentDescription = contentDescription;
    }

    public int getTranslationY() {
        return mTranslationY;
    }

    public void setTranslationY(final int translationY) {
        mTranslationY = translationY;
    }

    /**
     * Returns the flag showing whether the object has requested content.
     * @return the flag.
     */
    public boolean getHasRequestedContent() {
        return mHasRequestedContent;
    }

    /**
     * Sets the flag showing whether the object has requested content.
     * @param value the flag.
     */
    public void setHasRequestedContent(boolean value) {
        mHasRequestedContent = value;
    }

    /**
     * Determines if this tray item is a WFA item that provides only a text description on the back of the tray item.
     * Such items do not have an ASIN, an image or other product information.
     * @return true if the tray item is a WFA item that provides only a text description on the back of the tray item,
     * false otherwise
     */
    public boolean isTextOnlyWfaItem() {
        final ProductInfo productInfo = mProductInfo;
        final ListItem remoteItem = mRemoteItem;
        // A null ProductInfo counts the same as one with a null ASIN. A null title makes the
        // result false even when everything else is missing.
        return
            (productInfo == null || productInfo.getAsin() == null) &&
            remoteItem != null && remoteItem.getBasicProduct() == null &&
            remoteItem.getImageUrl() == null && remoteItem.getProductUrl() == null &&
            remoteItem.getTitle() != null;
    }

}
