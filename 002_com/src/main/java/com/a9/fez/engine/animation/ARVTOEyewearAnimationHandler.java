package com.a9.fez.engine.animation;

import android.animation.ValueAnimator;

import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;

/**
 * The eyewear try-on's animations: glasses sit on the face with no rig timelines and no scale
 * animation, so nothing plays.
 */
public class ARVTOEyewearAnimationHandler implements ARAnimationContract {

    @Override
    public void start(A9VSNodeGroup rigNodeGroup, A9VSNodeGroup pPlaneAnimationNodeGroup, A9VSNode pPlaneBoundingboxNode) {
    }

    @Override
    public ValueAnimator startScaleAnimation(A9VSNode node, float startValue, float endValue, long duration, Callback callback) {
        return null;
    }

    @Override
    public void onNextFrame() {
    }

    @Override
    public void onEvent(ACTION event) {
    }

    @Override
    public void onEvent(ACTION event, Callback callback, float delaySeconds) {
    }
}
