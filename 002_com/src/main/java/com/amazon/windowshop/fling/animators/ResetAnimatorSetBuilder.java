package com.amazon.windowshop.fling.animators;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * The animation that takes the image of a fling that was not sent back to where it started.
 * Fling listeners receive it before it starts (onFlingResetStarted), so they can drive their own
 * effects from the same animator; the controller then builds and starts it.
 */
public class ResetAnimatorSetBuilder {

    private final ImageView mAnimatedImage;
    private final ValueAnimator mResetAnimator;

    public ResetAnimatorSetBuilder(final ImageView animatedImage, final ValueAnimator resetAnimator) {
        mAnimatedImage = animatedImage;
        mResetAnimator = resetAnimator;
    }

    /** The image that returns to its start. */
    public ImageView getAnimatedImage() {
        return mAnimatedImage;
    }

    /** The animator that moves the image, from 0 where it was let go to 1 at its start. */
    public Animator getResetAnimator() {
        return mResetAnimator;
    }

    public AnimatorSet build() {
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(mResetAnimator);
        return animatorSet;
    }
}
