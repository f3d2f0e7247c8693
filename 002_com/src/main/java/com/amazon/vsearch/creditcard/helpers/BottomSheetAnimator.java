package com.amazon.vsearch.creditcard.helpers;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *  Animator class for Bottom Sheet reveal animations
 */
public class BottomSheetAnimator {
    public static final int SLIDE_UP_ANIMATION = 0;
    public static final int SLIDE_DOWN_ANIMATION = 1;

    /**
     * With SOURCE retention this marker is not kept in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationType{}
    private View mViewToAnimate;
    /**
     * Shared by both directions, so stopAnimation ends whichever was started last.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();
    private float mStartAplha;
    private float mEndAlpha;

    public BottomSheetAnimator(final View viewToAnimate, final float startAplha,
            final float endAlpha){
        mViewToAnimate = viewToAnimate;
        mStartAplha = startAplha;
        mEndAlpha = endAlpha;
    }

    /**
     * Start animation by type
     * @param animationType Bottom sheet animation type
     * @param duration Duration of animation
     * @param fadeDuration Duration of alpha/fade animation
     */
    public void startAnimation(@AnimationType final int animationType, final long duration,
            final long fadeDuration){
        switch(animationType){
            case SLIDE_UP_ANIMATION:
                // Both directions use the same constructor alpha pair, start then end.
                setUpAndStartSlideUpAnimation(duration, mStartAplha, mEndAlpha, fadeDuration);
                break;
            case SLIDE_DOWN_ANIMATION:
                setUpAndStartSlideDownAnimation(duration, mStartAplha, mEndAlpha, fadeDuration);
                break;
            // Values other than the two constants start nothing and leave visibility unchanged.
            default:
                break;
        }
    }

    /**
     * Stop any animations currently running and hide the view.
     */
    public void stopAnimation(){
        // end() jumps the running animators to their final values instead of leaving them partway.
        if(mAnimatorSet.isRunning()){
            mAnimatorSet.end();
        }
        // Hides the view even when nothing was running.
        mViewToAnimate.setVisibility(View.GONE);
    }

    /**
     * Parallel animations to mimick Bottom Sheet animation sliding up from bottom of screen
     * @param duration Duration of animation
     * @param startAplha Start transparency level of animation. /1.0f - /0.0f range
     * @param endAplha Finish transparency level of animation. /1.0f - /0.0f range
     * @param fadeDuration Duration of alpha/fade animation
     *
     * {@link BottomSheetAnimator#setUpAndStartSlideDownAnimation(long, float, float, long)}
     */
    private void setUpAndStartSlideUpAnimation(final long duration, final float startAplha,
            final float endAplha, final long fadeDuration){
        // need to make view visible, otherwise when constructing the ObjectAnimator, the view's y
        // position is incorrectly collected on first animation run
        mViewToAnimate.setVisibility(View.VISIBLE);
        // surface might have been held up stale. Let's layout the parent
        mViewToAnimate.getParent().requestLayout();
        // Update y to prepare for the slide up animation, ensure it waits until the view is measured
        ViewTreeObserver viewTreeObserver = mViewToAnimate.getViewTreeObserver();
        // The animation starts only after the next layout pass, when getY() holds the measured
        // position. Reading y before that would give a stale value.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // calculate and configure the slide up animation
                ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(mViewToAnimate,
                        "y", 2 * mViewToAnimate.getY(),
                        mViewToAnimate.getY()).setDuration(duration);
                // configure the fade up animation
                ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(
                        mViewToAnimate, "alpha", startAplha,
                        endAplha).setDuration(fadeDuration);
                // Starts at double the laid-out y and ends at it. For example, y = 400 slides from
                // 800 to 400, and y = 0 gives no movement, only the fade.
                mAnimatorSet.cancel();
                mAnimatorSet = new AnimatorSet();
                mAnimatorSet.playTogether(scaleYAnimation, alphaAnimation);
                mAnimatorSet.start();
                // remove this listener once the animation is kicked off or it will be kicked on
                // every layout call
                if (Build.VERSION.SDK_INT < 16) {
                    // The older name is the only removal method before API 16. The listener must
                    // be removed so later layouts don't restart the animation.
                    mViewToAnimate.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mViewToAnimate.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Parallel animations to mimick Bottom Sheet animation sliding out of sight towards the top of
     * the screen.
     *
     * @param duration Duration of animation
     * @param startAplha Start transparency level of animation. /1.0f - /0.0f range
     * @param endAplha Finish transparency level of animation. /1.0f - /0.0f range
     * @param fadeDuration Duration of fade/alpha animation
     *
     * {@link BottomSheetAnimator#setUpAndStartSlideUpAnimation(long, float, float, long)}
     */
    private void setUpAndStartSlideDownAnimation(final long duration, final float startAplha,
            final float endAplha, final long fadeDuration){
        mViewToAnimate.setVisibility(View.VISIBLE);
        // Update y to prepare for the slide down animation
        ViewTreeObserver viewTreeObserver = mViewToAnimate.getViewTreeObserver();
        // Unlike the slide up path, no parent layout is requested here, so the animation waits for
        // whatever layout pass comes next.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // construct your scale y animator
                ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(
                        mViewToAnimate, "y", mViewToAnimate.getY(),
                        -mViewToAnimate.getY())
                        .setDuration(duration);
                // configure the fade animation
                ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(
                        mViewToAnimate, "alpha", startAplha,
                        endAplha).setDuration(fadeDuration);
                // Moves from y to its negative, past the top edge. For example, y = 400 ends at
                // -400, and y = 0 gives no movement.
                mAnimatorSet.cancel();
                mAnimatorSet = new AnimatorSet();
                mAnimatorSet.playTogether(scaleYAnimation, alphaAnimation);
                mAnimatorSet.start();

                // remove this listener once the animation is kicked off or it will be kicked on
                // every layout call
                if (Build.VERSION.SDK_INT < 16) {
                    mViewToAnimate.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mViewToAnimate.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }
}
