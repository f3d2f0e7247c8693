package com.amazon.windowshop.fling.animators;

import android.view.animation.Animation;

/**
 * An {@link Animation.AnimationListener} whose callbacks do nothing, so that a listener overrides
 * only the ones it needs.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
