package com.amazon.mShop.mash.navigation;

import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent;
import com.amazon.platform.navigation.api.state.NavigationState;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Deque;
import java.util.Map;

/**
 * NavStateChange event for MASH
 */

public class MASHNavigationStateChangeEventListener
        implements NavigationStateChangeEventListener, MShopMASHNavigationDelegate.NavigationStateProvider {
    /**
     * Static so that every instance reads the state stored by whichever instance the navigation
     * service notifies, including the one the delegate's default constructor creates. All three
     * stay null until the first location change event arrives.
     */
    private static Map<String, Deque<NavigationLocation>> sCurrentSnapshot;
    private static NavigationState sCurrentNavState;
    private static NavigationStateChangeEvent sEvent;

    /**
     * Used to update the navigation event information.
     * This method updates the navigation state change event.
     *
     * @param event  The navigation state change event
     */
    @SuppressFBWarnings(value="ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
    @Override
    public void onCurrentLocationChanged(NavigationStateChangeEvent event) {
        // All three fields are replaced together on every event, so state and snapshot always come
        // from the same event.
        sCurrentNavState = event.getFinalNavigationState();
        sCurrentSnapshot = event.getStateSnapshot();
        sEvent = event;
    }

    /**
     * Called by the Navigation Service when locations are removed, so that any bookmarks
     * pointing at them are cleaned up.
     *
     * @param event The navigation locations removed event.
     */
    @Override
    public void onNavigationLocationsRemoved(final NavigationLocationsRemovedEvent event) {
        // Each removed location also drops every bookmark name pointing at it, so goToBookmark
        // cannot pop to a location the service no longer holds.
        for (NavigationLocation removedLocation : event.getRemovedLocations()) {
            MShopMASHNavigationDelegate.removeBookmarkedLocation(removedLocation);
        }
    }

    @Override
    public NavigationState getCurrentNavState() {
        return sCurrentNavState;
    }

    @Override
    public Map<String, Deque<NavigationLocation>> getCurrentSnapshot() {
        return sCurrentSnapshot;
    }
}
