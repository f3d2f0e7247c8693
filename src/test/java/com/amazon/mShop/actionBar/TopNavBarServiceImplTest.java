package com.amazon.mShop.actionBar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.amazon.platform.navigation.api.state.NavigationLocation;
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

    private static Map<String, Deque<NavigationLocation>> snapshot(final String stack, final int locations) {
        final Deque<NavigationLocation> deque = new ArrayDeque<>();
        for (int i = 0; i < locations; i++) {
            deque.push(new NavigationLocation() { });
        }
        final Map<String, Deque<NavigationLocation>> map = new HashMap<>();
        map.put(stack, deque);
        return map;
    }

    private static NavigationStateChangeEvent change(final String finalStack, final Map<String, Deque<NavigationLocation>> snapshot) {
        return new NavigationStateChangeEvent.Builder()
                .eventType(NavigationStateChangeEvent.EventType.PUSH)
                .finalNavigationState(new NavigationState(finalStack, new NavigationLocation() { }))
                .stateSnapshot(snapshot)
                .stackHistory(new Stack<>())
                .build();
    }

    @Test
    public void showsTheBackButtonOnlyWhenTheFinalStackCanGoBack() {
        final TopNavBarService service = new TopNavBarServiceImpl();
        assertTrue(service.shouldShowBackButton(change("HOME", snapshot("HOME", 2))));
        assertFalse(service.shouldShowBackButton(change("HOME", snapshot("HOME", 1))));
        assertFalse(service.shouldShowBackButton(change("CART", snapshot("HOME", 3))));

        final NavigationLocationUpdateEvent update = new NavigationLocationUpdateEvent.Builder()
                .location(new NavigationLocation() { })
                .bundleInfo(new Bundle())
                .finalNavigationState(new NavigationState("CART", new NavigationLocation() { }))
                .stateSnapshot(snapshot("CART", 2))
                .build();
        assertTrue(service.shouldShowBackButton(update));
    }
}
