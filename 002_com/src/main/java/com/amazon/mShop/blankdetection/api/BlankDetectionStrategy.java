package com.amazon.mShop.blankdetection.api;

import android.app.Activity;
import android.view.View;

/**
 * Decides whether a page shows nothing.
 */
public interface BlankDetectionStrategy {

    /**
     * @param view the top view of {@code currentActivity}'s page
     * @return whether the view shows a blank page
     */
    boolean isViewBlank(Activity currentActivity, View view);
}
