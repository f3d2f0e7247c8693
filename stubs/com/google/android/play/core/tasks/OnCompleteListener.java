// Stand-in for Play Core's OnCompleteListener (README: Stand-ins): the app store's review service is not rebuilt here;
// a review flow always fails.
package com.google.android.play.core.tasks;

/** Told when a task completes. */
public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
