package com.amazon.platform.navigation.api.state;

import android.os.Bundle;

/**
 * Something that can be navigated to: the content of a {@link NavigationLocation} on a navigation
 * stack.
 */
public interface Navigable {

    /**
     * @return extra parameters of this navigable, or null when it has none
     */
    Bundle getParameters();

    /**
     * @return a delegate that intercepts pops for this navigable, or null to let
     * {@link #interceptPop()} decide
     */
    default NavigationInterceptionDelegate getNavigationInterceptionDelegate() {
        return null;
    }

    /**
     * @return true if this navigable's content was started ahead of the navigation to it
     */
    default boolean hasJumpStarted() {
        return false;
    }

    /**
     * @return true if this navigable handled a pop itself, so the location stays on its stack
     */
    default boolean interceptPop() {
        return false;
    }
}
