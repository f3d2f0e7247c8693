/*
 * Moves the sheet to a target position over 250 ms on an ease-out-quart curve by animating the
 * position controller's "position" property. ObjectAnimator calls the controller's setPosition on
 * each frame, so the view's translation and the position listeners follow the animation. Named
 * position types are first turned into pixel offsets by the position controller.
 */
package com.amazon.mShop.appCX.bottomsheet.controllers;

import android.animation.ObjectAnimator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.mShop.appCX.bottomsheet.AppCXBottomSheetUtil;

public class AppCXBottomSheetAnimationController {
    private final AppCXBottomSheetPositionController mPositionController;
    private final Interpolator mEaseOutQuartInterpolator;

    @Nullable protected Runnable mOnFinishCallback;

    public AppCXBottomSheetAnimationController(@NonNull AppCXBottomSheetPositionController positionController) {
        mPositionController = positionController;
        mEaseOutQuartInterpolator = AppCXBottomSheetUtil.getEaseOutQuartInterpolator();
    }

    public void animateTo(@NonNull AppCXBottomSheetPositionType position) {
        animateTo(position, null);
    }

    public void animateTo(@NonNull AppCXBottomSheetPositionType position,
            @Nullable Runnable onFinishCallback) {
        animateTo(mPositionController.getPositionForType(position), onFinishCallback);
    }

    public void animateTo(float position) {
        animateTo(position, null);
    }

    public void animateTo(float position, @Nullable Runnable onFinishCallback) {
        mOnFinishCallback = onFinishCallback;

        // Starts from the controller's current position rather than from any stored target, so
        // each call begins wherever the sheet is when it is made.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                mPositionController,
                "position",
                mPositionController.getPosition(),
                position
        );

        animator.setDuration(250);
        animator.setInterpolator(mEaseOutQuartInterpolator);

        // A listener is attached only when a callback is given; with a null callback the animation
        // has no end handling.
        if (onFinishCallback != null) {
            animator.addListener(new AppCXBottomSheetAnimationListener(onFinishCallback));
        }
        animator.start();
    }
}
