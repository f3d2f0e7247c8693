/*
 * Passes back and forward navigation events to the listeners registered at the extension point,
 * calling each in turn on the caller's thread; the listener list is fetched from the registry
 * again on every fire.
 */
package com.amazon.platform.navigation;

import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;

/**
 * Hands back and forward navigations to the {@link NavigationListener}s registered at
 * {@link #EXTENSION_POINT}.
 */
public class NavigationDispatcher {

    static final String EXTENSION_POINT = "com.amazon.mShop.android.navigation.events";

    private final ExecutableFactory<NavigationListener> mFactory =
            new ExecutableFactory<NavigationListener>(EXTENSION_POINT, "class");

    public void fireOnBack(final NavigationEvent event) {
        // An exception from a listener ends the loop, so the listeners after it miss the event.
        for (NavigationListener listener : mFactory.getExecutables(RegistryFactory.getRegistry())) {
            listener.onBack(event);
        }
    }

    public void fireOnForward(final NavigationEvent event) {
        for (NavigationListener listener : mFactory.getExecutables(RegistryFactory.getRegistry())) {
            listener.onForward(event);
        }
    }
}
