/*
 * Turns on an animated gradient background on an activity's root view when the skin configuration
 * asks for it. The static entry point ignores a null activity and checks SkinConfigService. It
 * then passes the work to a helper that is created on first use, and callers can replace that
 * helper through setInternalHelper.
 */
package com.amazon.mShop.chrome;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.WindowInsets;

import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.platform.service.ShopKitProvider;

public class AnimatedRainbowBackgroundHelper {

    public interface AnimatedRainbowHelper {
        void setAnimatedGradientBackground(Activity activity);
    }

    protected static class AnimatedRainbowHelperImpl implements AnimatedRainbowHelper {
        // Pads the view's top by the system window inset so content sits below the status bar
        protected static WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
            v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
            return insets;
        }

        @Override
        public void setAnimatedGradientBackground(Activity activity) {
            View view = activity.getWindow().getDecorView().getRootView();
            view.setBackgroundResource(R.drawable.gradient_navbar_background_animation);
            // The cast expects the drawable resource to be an AnimationDrawable; any other
            // drawable type would throw ClassCastException.
            AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();
            // The fade durations are set and start is called only when the drawable is not already
            // running.
            if (!animationDrawable.isRunning()) {
                int animationStepDuration = activity.getResources().getInteger(R.integer.rainbow_gradient_step_animation_duration);
                animationDrawable.setEnterFadeDuration(animationStepDuration);
                animationDrawable.setExitFadeDuration(animationStepDuration);
                // runOnUiThread runs start at once when already on the UI thread, and posts it
                // otherwise.
                activity.runOnUiThread(animationDrawable::start);
            }
        }
    }

    static AnimatedRainbowHelper getInternalHelper() {
        // Built on first use unless setInternalHelper has already put a helper in place.
        if (mInternalHelper == null) {
            mInternalHelper = new AnimatedRainbowHelperImpl();
        }
        return mInternalHelper;
    }

    public static void setInternalHelper(AnimatedRainbowHelper helper) {
        mInternalHelper = helper;
    }

    public static void setAnimatedGradientBackgroundIfEnabled(Activity activity) {
        if (activity == null)
            return;

        SkinConfigService skinConfigService = ShopKitProvider.getService(SkinConfigService.class);
        // Returns with no change to the view when the skin config does not animate the gradient.
        if (!skinConfigService.isGradientAnimated())
            return;

        getInternalHelper().setAnimatedGradientBackground(activity);
    }

    private static AnimatedRainbowHelper mInternalHelper;
}
