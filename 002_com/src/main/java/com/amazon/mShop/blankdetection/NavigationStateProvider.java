package com.amazon.mShop.blankdetection;

import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationState;

import java.util.Deque;
import java.util.Map;

/**
 * Source of navigation state for blank detection; implementations decide where the snapshot and
 * current state come from.
 */
interface NavigationStateProvider {

    /**
     * To get the current snaptshot from the navigation stack
     *
     * @return {@link Map} which contains all the locations across the stages in the navigation service
     */
    Map<String, Deque<NavigationLocation>> getCurrentSnapshot();

    NavigationState getCurrentNavState();

}
