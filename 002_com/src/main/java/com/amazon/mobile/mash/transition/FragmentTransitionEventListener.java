/*
 * Callback run when a fragment transition starts, given its TransitionManager.
 */
package com.amazon.mobile.mash.transition;

public interface FragmentTransitionEventListener {
    public void onTransitionStart(final TransitionManager manager);
}
