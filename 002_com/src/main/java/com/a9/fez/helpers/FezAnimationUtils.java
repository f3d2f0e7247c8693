package com.a9.fez.helpers;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The fades with which the AR view shows and hides its guidance, notifications, alerts and
 * tooltips. Each call gives a new animation, so views never share one.
 */
public final class FezAnimationUtils {

    private static final long FADE_DURATION_MS = 300;

    private FezAnimationUtils() {
    }

    public static Animation getFadeInAnimation() {
        return fade(0f, 1f);
    }

    /** A fade in that lasts the given time, in milliseconds. */
    public static Animation getFadeInAnimation(final long durationMs) {
        final Animation animation = fade(0f, 1f);
        animation.setDuration(durationMs);
        return animation;
    }

    public static Animation getFadeOutAnimation() {
        return fade(1f, 0f);
    }

    private static Animation fade(final float fromAlpha, final float toAlpha) {
        final Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(FADE_DURATION_MS);
        return animation;
    }
}
