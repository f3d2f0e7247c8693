/*
 * Holds the display data for one bottom-sheet menu row: its texts, optional subtitle and icon,
 * whether it is a section title, and the WishList it stands for. WishListBottomSheetMenuAdapter
 * reads it through the getters, and a null subtitle or icon makes the adapter hide that view.
 */
package com.amazon.windowshop.fling.WishListBottomSheet;

import android.graphics.drawable.Drawable;

public class WishListBottomSheetMenuItem {

    private final String mMainText;
    private final String mSubText;
    private String mSubTitle;
    private Drawable mIcon;
    private boolean mIsTitle;
    /**
     * Stored at construction but not read by any of the getters.
     */
    private final int mPosition;

    private WishList mWishList;

    public WishListBottomSheetMenuItem(String mainText, String subText, String subTitle, Drawable icon, int position, boolean isTitle, WishList wishList) {
        this.mMainText = mainText;
        this.mSubText = subText;
        this.mPosition = position;
        this.mSubTitle = subTitle;
        this.mIcon = icon;
        this.mIsTitle = isTitle;
        this.mWishList = wishList;
    }

    public String getMainText() {
        return mMainText;
    }

    public String getSubText() {
        return mSubText;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public boolean isTitle() {
        return mIsTitle;
    }

    public WishList getWishList() {
        return mWishList;
    }
}
