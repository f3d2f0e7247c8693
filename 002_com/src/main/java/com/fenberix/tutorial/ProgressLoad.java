package com.fenberix.tutorial;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The tutorial screen's loading bar: a horizontal bar that fills once, after which the screen asks
 * for the camera.
 */
public class ProgressLoad extends ProgressBar {

    private static final int MAX_PROGRESS = 100;
    private static final long FILL_DURATION_MILLIS = 2000;

    public ProgressLoad(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(MAX_PROGRESS);
    }

    /**
     * Starts filling the bar from empty.
     *
     * @return the running animator, to which the caller adds its end listener
     */
    public ObjectAnimator startAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", 0, MAX_PROGRESS);
        animator.setDuration(FILL_DURATION_MILLIS);
        animator.start();
        return animator;
    }
}
