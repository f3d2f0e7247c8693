// Stand-in for Play Core's ReviewInfo (README: Stand-ins): the app store's review service is not rebuilt here;
// a review flow always fails.
package com.google.android.play.core.review;

/** What a review flow needs to start. */
public class ReviewInfo {
}
