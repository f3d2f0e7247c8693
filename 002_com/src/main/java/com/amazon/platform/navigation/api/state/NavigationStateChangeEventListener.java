package com.amazon.platform.navigation.api.state;

/**
 * Listener for navigation state changes, registered at the navigation-state-changed extension
 * point.
 */
public interface NavigationStateChangeEventListener {

    /**
     * Called when the current location changed.
     */
    void onCurrentLocationChanged(NavigationStateChangeEvent event);

    /**
     * Called when locations were removed from a navigation group.
     */
    void onNavigationLocationsRemoved(NavigationLocationsRemovedEvent event);

    /**
     * Called when a location was updated in place.
     */
    default void onNavigationLocationUpdated(NavigationLocationUpdateEvent event) {
    }
}
