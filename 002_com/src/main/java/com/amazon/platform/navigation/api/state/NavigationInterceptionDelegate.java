package com.amazon.platform.navigation.api.state;

/**
 * Intercepts pops of the {@link Navigable} that hands it out.
 */
public interface NavigationInterceptionDelegate {

    /**
     * @return true if the pop was handled, so the location stays on its stack
     */
    boolean interceptPop();

    /**
     * @return true if the pop to root was handled, so the stack stays as it is
     */
    boolean interceptPopToRoot();
}
