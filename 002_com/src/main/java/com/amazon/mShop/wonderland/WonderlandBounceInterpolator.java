/*
 * Interpolator producing a damped oscillation settling at 1: f(t) = 1 −
 * e^(−t/amplitude)·cos(frequency·t), so f(0) = 0. With amplitude 0.2 and frequency 20, f(1) ≈ 1 −
 * 0.0067·0.41 ≈ 0.997.
 */
package com.amazon.mShop.wonderland;

import android.view.animation.Interpolator;

/**
 * Extended Animation Interpolator for the WonderlandCardView click animation.
 */
class WonderlandBounceInterpolator implements Interpolator
{
    public static final String TAG = WonderlandBounceInterpolator.class.getSimpleName();

    /**
     * These initial values are always replaced by the constructor arguments.
     */
    private double mAmplitude = 1;
    private double mFrequency = 10;

    WonderlandBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float firstInput) {
        float interpolatorValue = (float) (-1.0 * Math.pow(Math.E, -firstInput/mAmplitude) *
                Math.cos(mFrequency * firstInput) + 1);
        return interpolatorValue;
    }
}
