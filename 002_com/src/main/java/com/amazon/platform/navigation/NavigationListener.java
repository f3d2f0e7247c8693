package com.amazon.platform.navigation;

/**
 * Listener for back and forward navigations, registered at the
 * {@link NavigationDispatcher#EXTENSION_POINT} extension point.
 */
public interface NavigationListener {

    void onBack(NavigationEvent event);

    void onForward(NavigationEvent event);
}
