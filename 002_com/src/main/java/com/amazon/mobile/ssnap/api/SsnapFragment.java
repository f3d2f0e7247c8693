package com.amazon.mobile.ssnap.api;

import android.app.Activity;
import android.content.Intent;

import com.amazon.mShop.appflow.transition.api.Animator;
import com.amazon.mShop.appflow.transition.api.TransitionDelegate;
import com.amazon.mShop.rendering.MShopBaseFragment;

/**
 * A fragment that shows an SSNAP feature. Made by the {@link LaunchManager}.
 */
public abstract class SsnapFragment extends MShopBaseFragment implements TransitionDelegate {

    private Animator mTransitionAnimator;

    /**
     * Hands the back button to the feature.
     *
     * @return whether the feature handled it.
     * @deprecated Use {@link #onBackPressed()} instead.
     */
    @Deprecated
    public abstract boolean handleBackButtonPress();

    /**
     * Hands an activity result, received by the activity, to the feature.
     *
     * @deprecated Use {@link #onActivityResult} instead.
     */
    @Deprecated
    public abstract void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Sets or clears the window's secure flag after the feature's secure settings. A fragment
     * without secure settings leaves the flag as it is.
     */
    public void updateSecureFlags() {
    }

    @Override
    public void setTransitionAnimator(final Animator animator) {
        mTransitionAnimator = animator;
    }

    /**
     * @return the animator that the transition framework gave this fragment, or null.
     */
    public Animator getTransitionAnimator() {
        return mTransitionAnimator;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onShown();
        }
    }

    @Override
    public void onPause() {
        if (!isHidden()) {
            onHidden();
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidden();
        } else {
            onShown();
        }
    }

    /**
     * Runs when the fragment comes on screen: resumed while shown, or shown again.
     */
    public void onShown() {
    }

    /**
     * Runs when the fragment leaves the screen: paused while shown, or hidden.
     */
    public void onHidden() {
    }
}
