package com.amazon.vsearch.modes.ui.animutils;

import android.view.animation.Interpolator;

/**
 * A damped spring for the tap to start button's bounce: the value overshoots 1 and settles back,
 * faster with a smaller amplitude and with more swings for a higher frequency.
 */
public class TapToStartBounceInterpolator implements Interpolator {
    private final double mAmplitude;
    private final double mFrequency;

    public TapToStartBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
