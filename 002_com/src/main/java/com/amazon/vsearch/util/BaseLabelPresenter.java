package com.amazon.vsearch.util;

import android.view.View;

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

    /**
     * @return the view that holds the labels
     */
    protected abstract View getLabelView();

    /**
     * Moves the labels along with the results drawer by {@code dY}, kept between their laid-out
     * top and the bottom of the screen.
     */
    public void setModesLabelPosition(float dY, boolean animated) {
        final View label = getLabelView();
        if (label == null || label.getHeight() == 0) {
            return;
        }
        final int screenHeight = label.getResources().getDisplayMetrics().heightPixels;
        final float y = Math.max(label.getTop(), Math.min(screenHeight, label.getY() + (dY % label.getHeight())));
        if (animated) {
            label.animate().y(y);
        } else {
            label.setY(y);
        }
    }

    /**
     * Slides the labels back to their place when {@code dY} is negative, off the bottom of the
     * screen when it is positive.
     */
    public void animateModesLabelPosition(float dY, boolean animated) {
        final View label = getLabelView();
        if (label == null || dY == 0) {
            return;
        }
        final float y = dY < 0 ? label.getTop() : label.getResources().getDisplayMetrics().heightPixels;
        if (animated) {
            label.animate().y(y);
        } else {
            label.setY(y);
        }
    }

    /**
     * A tap on the labels' bar runs the listener (the results use it to scroll back to the top).
     */
    public void setBackToTopClickListener(View.OnClickListener listener) {
        final View label = getLabelView();
        if (label != null) {
            label.setOnClickListener(listener);
        }
    }
}
