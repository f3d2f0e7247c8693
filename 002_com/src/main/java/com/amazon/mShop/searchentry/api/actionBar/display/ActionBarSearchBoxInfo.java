package com.amazon.mShop.searchentry.api.actionBar.display;

/**
 * Where the action bar search box stands on screen: its coordinates and its size in pixels.
 */
public class ActionBarSearchBoxInfo {
    private final int[] mCoords;
    private final int mWidth;
    private final int mHeight;

    /**
     * @param coords x and y of the box on screen, as View.getLocationOnScreen gives them
     * @param width width of the box
     * @param height height of the box
     */
    public ActionBarSearchBoxInfo(final int[] coords, final int width, final int height) {
        mCoords = coords;
        mWidth = width;
        mHeight = height;
    }

    public int[] getCoords() {
        return mCoords;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
