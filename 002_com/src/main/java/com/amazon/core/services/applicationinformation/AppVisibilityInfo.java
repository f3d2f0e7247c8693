package com.amazon.core.services.applicationinformation;

/**
 * Tells whether the app is visible to the user.
 */
public interface AppVisibilityInfo {

    boolean isVisible();
}
