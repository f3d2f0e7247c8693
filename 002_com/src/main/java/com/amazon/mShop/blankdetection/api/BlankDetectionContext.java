package com.amazon.mShop.blankdetection.api;

/**
 * Interface to check the loading state of the fragment which is to be visible at root fragment in
 * navigation stack
 */
public interface BlankDetectionContext {
    /**
     * Method to check whether current activity/fragment is in loading state or not which is to be
     * visible at root fragment in navigation stack
     *
     * @return true if current activity/fragment is in loading state, false otherwise
     */
    boolean isLoading();
}
