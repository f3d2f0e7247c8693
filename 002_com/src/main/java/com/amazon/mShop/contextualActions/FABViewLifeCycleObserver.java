package com.amazon.mShop.contextualActions;

/**
 * Implemented by FAB views to group setup just before attach and to clean up after detach.
 */
public interface FABViewLifeCycleObserver {

    /**
     * This callback is for the set of FAB API's that can be clubbed together for some basic
     * housekeeping just before a fab view gets attached.
     * You may want to collate a set of API calls your fab view needs right before it gets attached
     * to the window, to ensure that the users don't see any kind of jitters.
     */
    void onFABAttachedToWindow();

    /**
     * This callback is to do some operation you might need to do once the view is detached
     */
    void onFABDetachedFromWindow();
}
