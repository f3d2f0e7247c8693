package com.amazon.androidmotion.lifecycle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the animators that are running so that they can all be ended at once, for example when
 * the screen that shows them is paused.
 */
public class AnimatorTracker {
    private final List<Animator> mAnimators = new ArrayList<Animator>();

    /**
     * Tracks the animator until it ends or is cancelled.
     */
    public void track(final Animator animator) {
        mAnimators.add(animator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
                mAnimators.remove(animation);
            }
        });
    }

    /**
     * Ends every tracked animator, so that each one jumps to its end state.
     */
    public void endAll() {
        for (Animator animator : new ArrayList<Animator>(mAnimators)) {
            animator.end();
        }
        mAnimators.clear();
    }
}
