package com.amazon.mShop.chrome.bottomtabs;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Draws the user's eye to the Me tab with a pulse of its view, until the user first selects the
 * tab. That first selection is recorded, so the pulse is never shown again.
 */
public class MeTabAnimationController {
    static final String ME_TAB_SHARED_PREFS_FILE = "me_tab_anim_data_store";
    static final String ME_TAB_SELECTED_KEY = "me_tab_selected";
    private static final int PULSES = 3;
    private static final long PULSE_DURATION_MS = 600;

    private ObjectAnimator mAnimator;

    private SharedPreferences getPreferences() {
        return ShopKitProvider.getService(ContextService.class).getAppContext()
                .getSharedPreferences(ME_TAB_SHARED_PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Pulses the tab's view unless the user has already selected the Me tab once.
     */
    public void shouldShowMeTabAnimation(final View tabButtonView) {
        if (tabButtonView == null || getPreferences().getBoolean(ME_TAB_SELECTED_KEY, false)) {
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ObjectAnimator.ofPropertyValuesHolder(tabButtonView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f, 1f));
        mAnimator.setDuration(PULSE_DURATION_MS);
        mAnimator.setRepeatCount(PULSES - 1);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.start();
    }

    /**
     * Stops the pulse and records that the user has selected the Me tab.
     */
    public void stopAndRecordAnimationIfEnabled() {
        if (mAnimator != null) {
            mAnimator.end();
            mAnimator = null;
        }
        getPreferences().edit().putBoolean(ME_TAB_SELECTED_KEY, true).apply();
    }
}
