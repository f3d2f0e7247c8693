package com.amazon.mShop.modal.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Fades the background colour of a view, such as the dim behind a modal.
 */
public class BackgroundAnimator {
    static final long DURATION_MS = 300;

    public void animateToColor(final View view, final int color) {
        animateToColor(view, color, null);
    }

    /**
     * Animates the view's background from its current colour (transparent when it has none) to
     * the given colour.
     *
     * @param listener told when the animation ends, may be null
     */
    public void animateToColor(final View view, final int color, final Animator.AnimatorListener listener) {
        final Drawable background = view.getBackground();
        final int fromColor = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
        final ValueAnimator animator = ValueAnimator.ofArgb(fromColor, color);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> view.setBackgroundColor((Integer) animation.getAnimatedValue()));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
