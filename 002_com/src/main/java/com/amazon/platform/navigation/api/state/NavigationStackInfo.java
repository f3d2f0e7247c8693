package com.amazon.platform.navigation.api.state;

import android.support.annotation.Nullable;

/**
 * An interface to provide information about a navigation stack
 */
public interface NavigationStackInfo {
    /**
     * @return The name of the group to which this stack belongs if applicable
     */
    @Nullable
    String getNavigationGroupName();

    /**
     * @return The name of the stack if applicable
     */
    @Nullable
    String getStackName();

    /**
     * A constant for getting the current location's navigation information
     */
    NavigationStackInfo CURRENT = new NavigationStackInfo() {
        // Both names are null, which is how this constant stands for the current location rather
        // than a named group or stack.
        @Override
        public String getNavigationGroupName() {
            return null;
        }

        @Override
        public String getStackName() {
            return null;
        }
    };
}
