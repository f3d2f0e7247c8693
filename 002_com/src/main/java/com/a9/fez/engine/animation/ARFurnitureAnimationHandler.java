package com.a9.fez.engine.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;

/**
 * The room decorator's animations: its products have no rig timelines, so events play nothing; a
 * product swap scales the old model's node down over the given time.
 */
public class ARFurnitureAnimationHandler implements ARAnimationContract {

    @Override
    public void start(A9VSNodeGroup rigNodeGroup, A9VSNodeGroup pPlaneAnimationNodeGroup, A9VSNode pPlaneBoundingboxNode) {
    }

    /**
     * Scales the node's local transform from startValue to endValue of its size now.
     */
    @Override
    public ValueAnimator startScaleAnimation(A9VSNode node, float startValue, float endValue, long duration, Callback callback) {
        final Matrix4f transform = new Matrix4f();
        node.getLocalTransform(transform);
        final float[] original = transform.getData();
        final ValueAnimator animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            final float scale = (float) animation.getAnimatedValue();
            final float[] scaled = original.clone();
            // The first three columns hold the axes; scaling them scales the node in place.
            for (int i = 0; i < 12; i++) {
                if (i % 4 != 3) {
                    scaled[i] = original[i] * scale;
                }
            }
            node.setLocalTransform(scaled);
            callback.animationTrigger(animation.getCurrentPlayTime() / 1000f);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onAnimationComplete();
            }
        });
        animator.start();
        return animator;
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
