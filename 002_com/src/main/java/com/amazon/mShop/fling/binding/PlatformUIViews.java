/*
 * Provides Fling with UI hooks: no content view is ever constructed, and toggling the overlay sets
 * visibility on the given view and two overlay references.
 */
package com.amazon.mShop.fling.binding;

import android.app.Activity;
import android.view.View;

import com.amazon.windowshop.fling.binding.BindingUIViews;
import com.amazon.windowshop.fling.util.ViewUtil;

public class PlatformUIViews implements BindingUIViews {

    public View constructContentView(final Activity activity, final int resourceId) {
        return null;
    }

    public void toggleOverlay(final Activity activity, final View view, final boolean toggle) {
        if (activity == null || view == null) {
            return;
        }
        // Every visibility change below is given a duration of 0.
        final int toggleDuration = 0;

        View actionBarOverlay = null;
        View progressBarOverlay = null;

        ViewUtil.setViewVisibilityAnimated(actionBarOverlay, toggle ? 1 : 0, toggleDuration);
        ViewUtil.setViewVisibilityAnimated(progressBarOverlay, toggle ? 1 : 0, toggleDuration);

        // The view gets 1 when toggle is true and 0 when it is false, the same values the overlays
        // receive.
        ViewUtil.setViewVisibilityAnimated(view, !toggle ? 0 : 1, toggleDuration);
    }

}
