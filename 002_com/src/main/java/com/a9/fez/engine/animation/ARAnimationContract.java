package com.a9.fez.engine.animation;

import android.animation.ValueAnimator;

import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;

/**
 * An animation handler of one AR experience: it plays the timelines of a product's rig on its
 * events, once per frame, and scales single nodes.
 */
public interface ARAnimationContract {

    void start(A9VSNodeGroup rigNodeGroup, A9VSNodeGroup pPlaneAnimationNodeGroup, A9VSNode pPlaneBoundingboxNode);

    ValueAnimator startScaleAnimation(A9VSNode node, float startValue, float endValue, long duration, Callback callback);

    void onNextFrame();

    void onEvent(ACTION event);

    /** Plays the event's timeline, and hands the callback the time played once the delay has passed. */
    void onEvent(ACTION event, Callback callback, float delaySeconds);

    /** Told where an animation stands. */
    interface Callback {

        void onAnimationStart();

        void onAnimationComplete();

        /** Told the time played so far; returns false once it needs no more calls. */
        boolean animationTrigger(float time);
    }
}
