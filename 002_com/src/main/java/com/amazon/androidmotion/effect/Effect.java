/*
 * Animation effect contract: derive a fraction from a running animator, expose its interpolator,
 * then apply that fraction.
 */
package com.amazon.androidmotion.effect;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

public interface Effect
{
    float getFraction(ValueAnimator animator);

    TimeInterpolator getInterpolator();

    void update(float fraction);
}
