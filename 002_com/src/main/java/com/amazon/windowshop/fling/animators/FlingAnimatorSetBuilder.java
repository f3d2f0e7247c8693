package com.amazon.windowshop.fling.animators;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * The animation of one fling on its way to the tray: the image that flies and the animator that
 * moves it. Fling listeners receive it before it starts (onFlingSendStarted), so they can drive
 * their own effects from the same animator; the controller then builds and starts it.
 */
public class FlingAnimatorSetBuilder {

    private final ImageView mAnimatedImage;
    private final ValueAnimator mFlingAnimator;

    public FlingAnimatorSetBuilder(final ImageView animatedImage, final ValueAnimator flingAnimator) {
        mAnimatedImage = animatedImage;
        mFlingAnimator = flingAnimator;
    }

    /** The image that flies to the tray. */
    public ImageView getAnimatedImage() {
        return mAnimatedImage;
    }

    /** The animator that moves the image, from 0 at its start to 1 in the tray. */
    public Animator getFlingAnimator() {
        return mFlingAnimator;
    }

    public AnimatorSet build() {
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(mFlingAnimator);
        return animatorSet;
    }
}
