package com.amazon.vsearch.giftcard.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.View;

import com.amazon.vsearch.giftcard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Property animators (ObjectAnimator, AnimatorSet) need API 11.
 */
@TargetApi(11)
public class GiftCardInitialAnimationFrameWork {

    private static final float FIFTY_PERCENT_APLHA = .5f;
    private static final float SEVENTY_FIVE_PERCENT_APLHA = .75f;
    private static final float END_APLHA = 1;
    /**
     * One pass of 2000 ms goes 0.5, 0.75, 1, 0.75, 0.5; the sequence is symmetric, so REVERSE
     * repeats look the same as forward ones.
     */
    private static final long ANIM_DURATION = 2000;

    private List<View> mRects = new ArrayList<View>();
    private List<Animator> animatorSets = new ArrayList<Animator>();
    private AnimatorSet mSet = new AnimatorSet();

    /**
     * Array of rectangle Resource Ids to be used in Animation
     */
    private int[] resIdArray = new int[]{R.id.rect1, R.id.rect2, R.id.rect3, R.id.rect4, R.id.rect5,
            R.id.rect6, R.id.rect7, R.id.rect8, R.id.rect9, R.id.rect10, R.id.rect11, R.id.rect12,
            R.id.rect13, R.id.rect14, R.id.rect15, R.id.rect16, R.id.rect17};

    public GiftCardInitialAnimationFrameWork(View animationView) {
        findAndAssignViews(animationView, resIdArray);
    }

    /**
     * Method to map the Resource Id with ImageView
     *
     * @param fragmentView the current view.
     * @param resIdArray   the array of different resource Id for different
     *                     ImageViews.
     */
    private void findAndAssignViews(View fragmentView, int[] resIdArray) {
        // This list will store all the Views for each rectangle to be used
        // in animation.
        mRects = new ArrayList<View>();

        // mRects.get(i) matches resIdArray[i]; later loops index mRects by resIdArray.length, so
        // the two must stay the same size. An id not found in the view gives a null entry.
        for (int i = 0; i < resIdArray.length; i++) {
            mRects.add(fragmentView.findViewById(resIdArray[i]));
        }
    }

    /**
     * Method to make Individual alpha animation for each rectangle. Set
     * duration, alpha values, listeners for each rectangle.
     *
     * @param rectView this is the ImageView which will be animated.
     * @return the object animator
     */

    private ObjectAnimator alphaAnimation(View rectView) {
        // Object animator for alpha of each rectangle.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rectView, "alpha",
                FIFTY_PERCENT_APLHA, SEVENTY_FIVE_PERCENT_APLHA, END_APLHA,
                SEVENTY_FIVE_PERCENT_APLHA, FIFTY_PERCENT_APLHA);
        // Setting the ImageView to go through the animation for the given
        // duration, loop infinitely and reverse on each repeat.
        animator.setDuration(ANIM_DURATION);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        // With INFINITE repeats, onAnimationEnd fires only after a cancel, so both callbacks below
        // reset on cancel.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // when the animation ends, we call Reset Animation.
                resetAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // when the animation gets cancelled, we call Reset Animation.
                resetAnimation();
            }
        });

        return animator;
    }

    /**
     * Method to build the list of animators for the individual rectangular views.
     */

    private void getListOfObjectAnimators() {
        // To store Animator Sets.
        animatorSets = new ArrayList<Animator>();

        // Getting the animation for each view and storing in list.
        for (int i = 0; i < resIdArray.length; i++) {
            // A new animator list is built on each start, one animator per rectangle in resIdArray
            // order.
            animatorSets.add(i, alphaAnimation(mRects.get(i)));
        }
    }

    /**
     * Method to start the Animation Set.
     */

    public void startAnimators() {
        // Initializing the animator sets
        getListOfObjectAnimators();

        // start the Animation.
        mSet.playTogether(animatorSets);
        // All 17 animators share duration and start, so the rectangles pulse in step.
        mSet.start();

    }

    /**
     * Method to cancel the animator Set.
     */
    public void cancelAnimators() {
        // check if the animator set is running and cancel it.

        if (this.mSet.isRunning()) {
            // Cancelling runs each child's cancel and end callbacks, which put every rectangle
            // back to full alpha.
            this.mSet.cancel();
        }
    }

    /**
     * Resets the alpha of all the rectangles.
     */
    private void resetAnimation() {
        // resetting the alpha to 1 to all the rectangles
        for (int i = 0; i < resIdArray.length; i++) {

            // Resets all 17 rectangles, whichever animator triggered it, so it runs once per
            // animator on a cancel.
            mRects.get(i).setAlpha(END_APLHA);
        }

    }

}
