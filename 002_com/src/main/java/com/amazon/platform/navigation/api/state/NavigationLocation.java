package com.amazon.platform.navigation.api.state;

/**
 * An interface representing a location visited through navigation
 */
public interface NavigationLocation {

    /**
     * @return the navigable shown at this location
     */
    Navigable getNavigable();

    /**
     * @return the name of the navigation group that holds this location
     */
    String getNavigationGroupName();

    /**
     * @return the name of the stack that holds this location
     */
    String getStackName();

    /**
     * @return the group and stack that hold this location
     */
    NavigationStackInfo getNavigationStackInfo();

    /**
     * @return where the navigation to this location started
     */
    NavigationOrigin getNavigationOrigin();
}
