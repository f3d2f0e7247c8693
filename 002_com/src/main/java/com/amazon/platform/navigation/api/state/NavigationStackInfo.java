package com.amazon.platform.navigation.api.state;

import android.support.annotation.Nullable;

/**
 * Information about a navigation stack: its group and stack names
 */
public class NavigationStackInfo {
    private final String mNavigationGroupName;
    private final String mStackName;

    public NavigationStackInfo(@Nullable final String navigationGroupName, @Nullable final String stackName) {
        mNavigationGroupName = navigationGroupName;
        mStackName = stackName;
    }

    /**
     * @return The name of the group to which this stack belongs if applicable
     */
    @Nullable
    public String getNavigationGroupName() {
        return mNavigationGroupName;
    }

    /**
     * @return The name of the stack if applicable
     */
    @Nullable
    public String getStackName() {
        return mStackName;
    }

    /**
     * A constant for getting the current location's navigation information
     */
    public static final NavigationStackInfo CURRENT = new NavigationStackInfo(null, null) {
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
