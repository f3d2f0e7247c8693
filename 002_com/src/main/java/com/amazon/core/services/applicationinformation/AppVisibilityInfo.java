package com.amazon.core.services.applicationinformation;

/**
 * Tells whether the app is visible to the user.
 */
public interface AppVisibilityInfo {

    boolean isVisible();

    /**
     * @return The elapsed realtime at which the app entered this visibility, or -1 if it never did.
     */
    long getTimeEntered();
}
