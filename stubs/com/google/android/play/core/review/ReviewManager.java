// Stand-in for Play Core's ReviewManager (README: Stand-ins): the app store's review service is not rebuilt here;
// a review flow always fails.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

/** Asks the app store for an in-app review; there is no app store here, so every request fails. */
public class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Task.forException(new IllegalStateException("No app store to review the app in"));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Task.forException(new IllegalStateException("No app store to review the app in"));
    }
}
