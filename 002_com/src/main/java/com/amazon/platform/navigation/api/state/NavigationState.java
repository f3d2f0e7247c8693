package com.amazon.platform.navigation.api.state;

/**
 * The current stack name and its top {@link NavigationLocation} after a navigation change.
 */
public class NavigationState {

    private final String mStackName;
    private final NavigationLocation mLocation;

    public NavigationState(final String stackName, final NavigationLocation location) {
        mStackName = stackName;
        mLocation = location;
    }

    /**
     * @return the name of the current stack
     */
    public String getStackName() {
        return mStackName;
    }

    /**
     * @return the location on top of the current stack
     */
    public NavigationLocation getLocation() {
        return mLocation;
    }
}
