package com.amazon.windowshop.fling.util;

import android.animation.Animator;
import android.animation.AnimatorSet;

public class AnimatorSetUtil {
    /**
     * Ends the given animator set, including the animators nested in it.
     */
    public static void endNestedAnimatorSets(AnimatorSet set) {
        if (!set.isStarted()) {
            set.start();
        }
        if (!set.isRunning()) {
            // End all the children just in case
            // because cancel() does NOT end the animator
            // to its ending state
            set.cancel();
            for (Animator animator : set.getChildAnimations()) {
                // Each child is started before end() so that end() has a running animation to jump
                // to its final values.
                animator.start();
                animator.end();
            }
        } else {
            set.end();
        }
    }
}
