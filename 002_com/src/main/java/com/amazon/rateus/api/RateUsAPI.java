package com.amazon.rateus.api;

import android.app.Activity;

/**
 * Implementations get the caller's activity and the helpfulness answer unchanged.
 */
public interface RateUsAPI {
    /**
     * Show the app rating dialog.
     *
     * @param activity the activity
     * @param isHelpful whether the user found the feature helpful
     */
    void showAppRatingDialog(final Activity activity, boolean isHelpful);
}
