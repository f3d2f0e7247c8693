// Stand-in for Play Core's ReviewManagerFactory (README: Stand-ins): the app store's review service is not rebuilt here;
// a review flow always fails.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
