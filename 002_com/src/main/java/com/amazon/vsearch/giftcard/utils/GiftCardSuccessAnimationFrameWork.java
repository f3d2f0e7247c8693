package com.amazon.vsearch.giftcard.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.amazon.vsearch.giftcard.R;

import java.util.ArrayList;
import java.util.List;

public class GiftCardSuccessAnimationFrameWork  {

    private static final float START_APLHA = 1;
    private static final float END_APLHA = .2f;
    /**
     * One pass of 800 ms fades 1 to 0.2; REVERSE fades back, so a full dim-and-restore cycle takes
     * 1600 ms.
     */
    private static final long ANIM_DURATION = 800;

    private List<View> mRects = new ArrayList<View>();
    private List<ObjectAnimator> animatorSets = new ArrayList<ObjectAnimator>();

    /**
     * Array of rectangle Resource Ids to be used in Animation
     */
    private int[] resIdArray = new int[]{R.id.rect1, R.id.rect2, R.id.rect3, R.id.rect4, R.id.rect5,
            R.id.rect6, R.id.rect7, R.id.rect8, R.id.rect9, R.id.rect10, R.id.rect11, R.id.rect12,
            R.id.rect13, R.id.rect14, R.id.rect15, R.id.rect16, R.id.rect17};


    public GiftCardSuccessAnimationFrameWork(View animationView) {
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
        for (int i = 0; i < resIdArray.length; i++) {
            mRects.add(fragmentView.findViewById(resIdArray[i]));
        }
    }

    /**
     * The caller starts the returned animators; this class only builds and cancels them.
     */
    public List<ObjectAnimator> getAnimators() {
        return getListOfObjectAnimators();
    }

    private ObjectAnimator alphaAnimation(View rectView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(rectView, "alpha",
                START_APLHA, END_APLHA);
        animator.setDuration(ANIM_DURATION);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Each animator's start resets all 17 rectangles to full alpha, so the reset runs
                // 17 times when they all start.
                resetAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            // Nothing is reset on end or cancel, so rectangles keep whatever alpha they had when
            // cancelled.
            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        return animator;
    }

    private List<ObjectAnimator> getListOfObjectAnimators() {

        // Cancel and drop animators from an earlier call before building new ones.
        if (!animatorSets.isEmpty()) {
            cancelAnimators();
            animatorSets.clear();
        }

        // Getting the animation for each view and storing in list.
        for (int i = 0; i < resIdArray.length; i++) {
            animatorSets.add(i, alphaAnimation(mRects.get(i)));
        }

        return animatorSets;
    }

    /**
     * Call only after getAnimators(); before that the list is empty and get(0) throws.
     */
    public void  cancelAnimators() {
        for (int i = 0; i < resIdArray.length; i++) {
            if (animatorSets.get(i).isRunning()) {
                animatorSets.get(i).cancel();
            }
        }
    }

    /**
     * Resets the alpha of all the rectangles.
     */
    private void resetAnimation() {
        // resetting the alpha to 1 to all the rectangles
        for (int i = 0; i < resIdArray.length; i++) {

            mRects.get(i).setAlpha(START_APLHA);
        }

    }
}
