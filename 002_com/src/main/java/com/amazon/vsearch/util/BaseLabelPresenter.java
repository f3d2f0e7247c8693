package com.amazon.vsearch.util;

/**
 * The row of mode labels over the modes pager: it follows the pager, takes touches on the labels
 * and shows or hides itself.
 */
public abstract class BaseLabelPresenter {

    public abstract void setActive(int position);

    public abstract void onPagerScrolled(int positionOffsetPixels);

    /**
     * @return whether a touch at {@code y} falls on the labels
     */
    public abstract boolean touchInside(float y, int touchSlop);

    public abstract void touchDown(float x);

    public abstract void touchUp(float x);

    public abstract void onDestroy();

    public abstract void showModesLabel(boolean show);
}
