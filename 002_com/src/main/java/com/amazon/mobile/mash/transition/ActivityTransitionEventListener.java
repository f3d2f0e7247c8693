/*
 * Callback run when an activity transition starts, given its TransitionManager.
 */
package com.amazon.mobile.mash.transition;

public interface ActivityTransitionEventListener {
    public void onTransitionStart(final TransitionManager manager);
}
