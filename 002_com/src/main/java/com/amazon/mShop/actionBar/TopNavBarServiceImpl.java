/*
 * Decides whether the top bar shows a back button. It takes the state snapshot that an event
 * carries and looks in it for the stack named by the event's final navigation state. Both event
 * types pass their final state and snapshot to the same private check, so they always answer
 * alike.
 */
package com.amazon.mShop.actionBar;

import androidx.annotation.Keep;

import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationLocationUpdateEvent;
import com.amazon.platform.navigation.api.state.NavigationState;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

import java.util.Deque;
import java.util.Map;

/**
 * Shows the back button when the stack the navigation ends on holds more than one location.
 */
@Keep
public class TopNavBarServiceImpl implements TopNavBarService {

    @Override
    public boolean shouldShowBackButton(final NavigationStateChangeEvent event) {
        return hasLocationToGoBackTo(event.getFinalNavigationState(), event.getStateSnapshot());
    }

    @Override
    public boolean shouldShowBackButton(final NavigationLocationUpdateEvent event) {
        return hasLocationToGoBackTo(event.getFinalNavigationState(), event.getStateSnapshot());
    }

    private static boolean hasLocationToGoBackTo(final NavigationState finalState,
                                                 final Map<String, Deque<NavigationLocation>> snapshot) {
        // The snapshot maps stack names to their locations. If the final state's stack has no
        // entry, the lookup gives null and the answer is false.
        final Deque<NavigationLocation> stack = snapshot.get(finalState.getStackName());
        // A stack of one location has nothing below it to return to. So a size of 1 gives false,
        // and a size of 2 or more gives true.
        return stack != null && stack.size() > 1;
    }
}
