/*
 * Pulses a view's opacity between half and full for as long as it runs, and sets it back to fully
 * opaque when it stops. The constructor builds one animator, and startAnimators cancels any
 * running one and builds a fresh animator before starting it, so repeated starts never stack. The
 * listener restores full opacity on both end and cancel.
 */
package com.amazon.vsearch.packagexray.shippinglabel.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.View;

@TargetApi(11)
public class ShippingLabelInitialAnimationFrameWork {

    private static final long ANIM_DURATION = 2000L;
    private static final float FIFTY_PERCENT_APLHA = 0.5f;
    private static final float SEVENTY_FIVE_PERCENT_APLHA = 0.75f;
    private static final float END_APLHA = 1.0f;
    private ObjectAnimator mObjectAnimator;
    private View mAnimationView;

    public ShippingLabelInitialAnimationFrameWork(final View animationView) {
        mAnimationView = animationView;
        mObjectAnimator = alphaAnimation();
    }

    private ObjectAnimator alphaAnimation() {
        // Keyframes run 0.5, 0.75, 1.0, 0.75, 0.5 over 2000 ms, so each pass already returns to
        // its start value, and REVERSE then replays the same sequence backward.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mAnimationView, "alpha", FIFTY_PERCENT_APLHA, SEVENTY_FIVE_PERCENT_APLHA, END_APLHA, SEVENTY_FIVE_PERCENT_APLHA, FIFTY_PERCENT_APLHA);
        objectAnimator.setDuration(ANIM_DURATION);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                resetAnimation();
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                resetAnimation();
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
        return objectAnimator;
    }

    public void startAnimators() {
        cancelAnimators();
        mObjectAnimator = alphaAnimation();
        if (!mObjectAnimator.isRunning()) {
            mObjectAnimator.start();
        }
    }

    public void cancelAnimators() {
        // Only a running animator is cancelled, so calling this while stopped leaves the view's
        // alpha untouched.
        if (mObjectAnimator.isRunning()) {
            mObjectAnimator.cancel();
        }
    }

    private void resetAnimation() {
        mAnimationView.setAlpha(END_APLHA);
    }
}
