package com.amazon.mShop.startup;

import com.amazon.platform.extension.ExtensionPointInitializer;

import java.util.Collection;

/**
 * Creates the app's {@link AppStartupListener}s.
 */
public interface AppStartupListenerInitializer extends ExtensionPointInitializer {

    /**
     * @return The listeners, each created once.
     */
    Collection<AppStartupListener> getListeners();
}
