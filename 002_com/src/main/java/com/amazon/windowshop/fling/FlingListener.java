package com.amazon.windowshop.fling;

import android.graphics.Rect;

import com.amazon.windowshop.fling.animators.FlingAnimatorSetBuilder;
import com.amazon.windowshop.fling.animators.ResetAnimatorSetBuilder;
import com.amazon.mShop.fling.FlingData;

/**
 * Callbacks over the life of one fling, identified by its FlingData. progressFraction runs from
 * 0.0 at the start of the animation to 1.0 at its end. Implement FlingListenerAdapter instead to
 * override only some of them, as FlingFragment does for gesture confirmation. Any method added
 * here must also get an empty body in the adapter.
 */
public interface FlingListener {
    /**
     * Called at the initial touch-down event for a gesture.
     *
     * @param flingData Fling Data object for this fling.
     * @param confirmDurationMs Duration before the gesture is confirmed as a fling.
     */
    public void onFlingTouchDown(FlingData flingData, long confirmDurationMs);

    /**
     * Provides the FlingData associated to a touch gesture that has been evaluated and confirmed
     * to be a Fling gesture.
     *
     * @param flingData : Fling Data associated to a fling gesture.
     */
    public void onFlingGestureConfirmed(FlingData flingData);

    /**
     * Notify a Listener about a MotionEvent containing Fling Data associated to a view that has
     * been progressed to a certain percentage.
     *
     * @param flingData Fling Data object for this fling.
     * @param progressFraction float representing the progress made for the fling animation. 0.0
     * means the view is at the start of the animation and 1.0 means it is at the end.
     */
    public void onFlingProgressed(FlingData flingData, float progressFraction);

    /**
     * Notify listeners a fling animation has started
     */
    public void onFlingSendStarted(
            FlingData flingData,
            Rect targetBounds,
            long sendDurationMs,
            float endDistanceFromCenter,
            FlingAnimatorSetBuilder animatorSetBuilder);

    /**
     * Notify listeners fling animation is finished
     */
    public void onFlingSendFinished(FlingData flingData);

    /**
     * Notify listeners a fling reset animation has started.
     */
    public void onFlingResetStarted(FlingData flingData, long resetDuration,
            ResetAnimatorSetBuilder animatorSetBuilder);

    /**
     * Notify listeners a fling reset animation is finished
     */
    public void onFlingResetFinished(FlingData flingData);

    /**
     * Notify listeners a fling was canceled.
     */
    public void onFlingCanceled(FlingData flingData);
}
