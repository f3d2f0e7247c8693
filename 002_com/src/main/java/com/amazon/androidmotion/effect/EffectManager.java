package com.amazon.androidmotion.effect;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a group of {@link Effect}s from one animator: on each frame every effect gets its own
 * fraction of the animator's progress.
 */
public class EffectManager implements ValueAnimator.AnimatorUpdateListener {
    private final List<Effect> mEffects = new ArrayList<Effect>();
    private ValueAnimator mAnimator;

    public void addEffect(Effect effect) {
        mEffects.add(effect);
    }

    /**
     * Lets the given animator drive the effects, in place of the one set before.
     */
    public void setAnimator(Animator animator) {
        if (mAnimator != null) {
            mAnimator.removeUpdateListener(this);
        }
        mAnimator = (ValueAnimator) animator;
        if (mAnimator != null) {
            mAnimator.addUpdateListener(this);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        for (Effect effect : mEffects) {
            effect.update(effect.getFraction(animator));
        }
    }
}
