package com.amazon.mobile.mash.transition;

/**
 * A screen that goes on with a transition that began on the screen that started it.
 */
public interface ContinueTransitionTarget {
    /**
     * @param animatingImageId the image that was moving when the screen changed, or null
     */
    void continueTransitionAnimation(TransitionManager manager, String animatingImageId);
}
