package com.amazon.mShop.appCX.bottomsheet.controllers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;

/**
 * Runs a callback once the bottom sheet's position animation ends, also when it is cancelled.
 */
class AppCXBottomSheetAnimationListener extends AnimatorListenerAdapter {
    private final Runnable mOnFinishCallback;

    AppCXBottomSheetAnimationListener(@NonNull final Runnable onFinishCallback) {
        mOnFinishCallback = onFinishCallback;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        mOnFinishCallback.run();
    }
}
