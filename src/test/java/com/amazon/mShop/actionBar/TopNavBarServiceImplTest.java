/*
 * Checks how TopNavBarServiceImpl decides whether to show a back button from a navigation event.
 * The tests build snapshots that map one stack name to a deque holding a given number of
 * placeholder locations. They wrap each snapshot in a push change event or a location update event
 * and compare the answers. The expectations show that the answer depends on how many locations the
 * snapshot holds for the event's final stack, not for any other stack.
 */
package com.amazon.mShop.actionBar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationLocationUpdateEvent;
import com.amazon.platform.navigation.api.state.NavigationState;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopNavBarServiceImplTest {

    /** A location on a stack; the service reads only how many a stack holds. */
    private static final class Location implements NavigationLocation {
        public Navigable getNavigable() { return null; }
        public String getNavigationGroupName() { return null; }
        public String getStackName() { return null; }
        public NavigationStackInfo getNavigationStackInfo() { return null; }
        public NavigationOrigin getNavigationOrigin() { return null; }
    }

    /**
     * Builds a one-entry snapshot. The given stack name is the only key, so a final stack with any
     * other name finds no entry. With locations = 0 the deque is empty.
     */
    private static Map<String, Deque<NavigationLocation>> snapshot(final String stack, final int locations) {
        final Deque<NavigationLocation> deque = new ArrayDeque<>();
        for (int i = 0; i < locations; i++) {
            deque.push(new Location());
        }
        final Map<String, Deque<NavigationLocation>> map = new HashMap<>();
        map.put(stack, deque);
        return map;
    }

    /**
     * Every case uses a PUSH event with an empty stack history, so only the final stack name and
     * the snapshot vary between cases.
     */
    private static NavigationStateChangeEvent change(final String finalStack, final Map<String, Deque<NavigationLocation>> snapshot) {
        return new NavigationStateChangeEvent.Builder()
                .eventType(NavigationStateChangeEvent.EventType.PUSH)
                .finalNavigationState(new NavigationState(finalStack, new Location()))
                .stateSnapshot(snapshot)
                .stackHistory(new Stack<>())
                .build();
    }

    @Test
    public void showsTheBackButtonOnlyWhenTheFinalStackCanGoBack() {
        final TopNavBarService service = new TopNavBarServiceImpl();
        // Two locations on the final stack leave one to go back to, so the button is expected. One
        // location means the stack is at its first entry. CART finds nothing in a snapshot that
        // holds only HOME, even though HOME holds three.
        assertTrue(service.shouldShowBackButton(change("HOME", snapshot("HOME", 2))));
        assertFalse(service.shouldShowBackButton(change("HOME", snapshot("HOME", 1))));
        assertFalse(service.shouldShowBackButton(change("CART", snapshot("HOME", 3))));

        // A location update carries the same final state and snapshot fields, and the service is
        // expected to answer it the same way: two locations on CART show the button.
        final NavigationLocationUpdateEvent update = new NavigationLocationUpdateEvent.Builder()
                .location(new Location())
                .bundleInfo(new Bundle())
                .finalNavigationState(new NavigationState("CART", new Location()))
                .stateSnapshot(snapshot("CART", 2))
                .build();
        assertTrue(service.shouldShowBackButton(update));
    }
}
