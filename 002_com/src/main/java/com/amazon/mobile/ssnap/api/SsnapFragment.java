package com.amazon.mobile.ssnap.api;

import android.app.Activity;
import android.content.Intent;

import com.amazon.mShop.rendering.MShopBaseFragment;

/**
 * A fragment that shows an SSNAP feature. Made by the {@link LaunchManager}.
 */
public abstract class SsnapFragment extends MShopBaseFragment {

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
     * Sets or clears the window's secure flag after the feature's secure settings.
     */
    public abstract void updateSecureFlags();
}
