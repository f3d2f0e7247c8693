/*
 * Animates a view's width in pixels between two sizes, setting its layout width on each frame.
 */
package com.a9.fez.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's width from one size to another (in pixels).
 */
public class ResizeAnimation extends Animation {

    private final View view;
    /**
     * Both widths stay 0 until setParams is called, so it must come before the animation starts.
     */
    private int startWidth;
    private int endWidth;

    public ResizeAnimation(View view) {
        this.view = view;
    }

    public void setParams(int startWidth, int endWidth) {
        this.startWidth = startWidth;
        this.endWidth = endWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear interpolation, truncated to an int. From 100 to 300 at 0.5 gives 200.
        // requestLayout makes the new width take effect on the next layout pass.
        view.getLayoutParams().width = (int) (startWidth + (endWidth - startWidth) * interpolatedTime);
        view.requestLayout();
    }

    /**
     * Tells the framework that this animation changes the view's bounds.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
