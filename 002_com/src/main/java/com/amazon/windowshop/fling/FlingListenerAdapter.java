/*
 * Gives each FlingListener callback an empty body, so a listener can override only the events it
 * needs, as FlingFragment does for gesture confirmation.
 */
package com.amazon.windowshop.fling;

import android.graphics.Rect;

import com.amazon.windowshop.fling.animators.FlingAnimatorSetBuilder;
import com.amazon.windowshop.fling.animators.ResetAnimatorSetBuilder;
import com.amazon.mShop.fling.FlingData;

/**
 * All eight methods do nothing, so a plain instance ignores every fling, send, reset and cancel
 * event.
 */
public class FlingListenerAdapter implements FlingListener {
    @Override
    public void onFlingTouchDown(FlingData flingData, long confirmDurationMs) {}

    @Override
    public void onFlingGestureConfirmed(FlingData flingData) {}

    @Override
    public void onFlingProgressed(FlingData flingData, float progressFraction) {}

    @Override
    public void onFlingSendStarted(
            FlingData flingData,
            Rect targetBounds,
            long sendDurationMs,
            float endDistanceFromCenter,
            FlingAnimatorSetBuilder animatorSetBuilder) {}

    @Override
    public void onFlingSendFinished(FlingData flingData) {}

    @Override
    public void onFlingResetStarted(FlingData flingData, long resetDuration,
            ResetAnimatorSetBuilder animatorSetBuilder) {}

    @Override
    public void onFlingResetFinished(FlingData flingData) {}

    @Override
    public void onFlingCanceled(FlingData flingData) {}
}
