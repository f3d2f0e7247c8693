/*
 * Shows or hides one view by sliding it vertically while fading its alpha. startAnimation picks
 * the direction, makes the view visible and waits for the next global layout pass before building
 * and starting a fresh AnimatorSet. stopAnimation ends whatever set is current and hides the view.
 */
package com.fenberix.helpers;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Slides and fades a single view. Each animation gets its own AnimatorSet.
 */
public class BottomSheetAnimator {

    private View mViewToAnimate;
    /**
     * Starts as an empty set so stopAnimation works before any animation has run. Each layout
     * callback replaces it.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();

    public BottomSheetAnimator(final View viewToAnimate) {

        mViewToAnimate = viewToAnimate;
    }

    /**
     * animationType 0 slides up and fades in, 1 slides down and fades out, and any other value
     * does nothing. The two durations are independent: with a 300 ms slide and a 150 ms fade, the
     * view reaches full opacity halfway through the slide.
     */
    public void startAnimation(final int animationType, final float yPosition,
                               final long slideDuration,
                               final long fadeAnimationDuration) {

        switch (animationType) {

            // slide up
            case 0:
                setUpAndStartSlideUpAnimation(yPosition, slideDuration, 0.0f, 1.0f, fadeAnimationDuration);
                break;
            // slide down
            case 1:
                setUpAndStartSlideDownAnimation(yPosition, slideDuration, 1.0f, 0.0f, fadeAnimationDuration);
                break;
        }
    }

    public void stopAnimation() {

        if (mAnimatorSet.isRunning()) {

            // end jumps the animators to their final values instead of leaving them midway, then
            // the view is hidden.
            mAnimatorSet.end();
        }

        mViewToAnimate.setVisibility(View.GONE);
    }

    private void setUpAndStartSlideUpAnimation(final float yPosition,
                                               final long slideDuration,
                                               final float alphaAnimationFrom,
                                               final float alphaAnimationTo,
                                               final long fadeAnimationDuration) {

        // The view is made visible before the listener is registered. The animation starts only
        // when a global layout pass reports, so getY reads the view's laid-out position.
        mViewToAnimate.setVisibility(View.VISIBLE);

        // Slides from yPosition to the laid-out Y. For example, from 800 to a laid-out 500 the
        // view rises 300 pixels into its resting place while alpha goes from 0 to 1.
        mViewToAnimate.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Set Up Animators
                ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(mViewToAnimate, "y",
                        new float[]{yPosition, mViewToAnimate.getY()})
                        .setDuration(slideDuration);

                ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(mViewToAnimate, "alpha",
                        new float[]{alphaAnimationFrom, alphaAnimationTo})
                        .setDuration(fadeAnimationDuration);

                // A new set is made per run, so stopAnimation affects only the most recently
                // started animation.
                mAnimatorSet = new AnimatorSet();
                mAnimatorSet.playTogether(scaleYAnimation, alphaAnimation);

                mAnimatorSet.start();

                // removeOnGlobalLayoutListener exists only from API 16, so older versions use the
                // deprecated name. Removing the listener stops later layout passes from restarting
                // the animation.
                if (Build.VERSION.SDK_INT < 16) {

                    mViewToAnimate.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {

                    mViewToAnimate.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private void setUpAndStartSlideDownAnimation(final float yPosition,
                                               final long slideDuration,
                                               final float alphaAnimationFrom,
                                               final float alphaAnimationTo,
                                                 final long fadeAnimationDuration) {

        mViewToAnimate.setVisibility(View.VISIBLE);

        // The reverse path runs from the current laid-out Y to yPosition, for example 500 to 800,
        // while alpha goes from 1 to 0. Visibility is left VISIBLE, so the view ends transparent
        // but not GONE.
        mViewToAnimate.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {

                // Set up Animator
                ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(mViewToAnimate, "y",
                        new float[]{mViewToAnimate.getY(), yPosition})
                        .setDuration(slideDuration);

                ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(mViewToAnimate, "alpha",
                        new float[]{alphaAnimationFrom, alphaAnimationTo})
                        .setDuration(fadeAnimationDuration);

                mAnimatorSet = new AnimatorSet();
                mAnimatorSet.playTogether(scaleYAnimation, alphaAnimation);

                mAnimatorSet.start();

                if (Build.VERSION.SDK_INT < 16) {

                    mViewToAnimate.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {

                    mViewToAnimate.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }
}
