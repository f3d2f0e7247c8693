/*
 * Builds the app-startup listeners from the registry the first time getListeners is called, then
 * returns that same unmodifiable list on every later call. Elements whose class can't be created
 * or cast are logged and skipped.
 */
package com.amazon.shopkit2;

import android.util.Log;

import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.startup.AppStartupListenerInitializer;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ExtensionException;
import com.amazon.platform.extension.RegistryFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Creates the listeners of the {@link AppStartupListener#APP_STARTUP_EVENTS} extension point once,
 * in the order of the registry.
 */
public final class AppStartupListenerInitializerImpl implements AppStartupListenerInitializer {
    private static final String TAG = "AppStartupListenerInitializerImpl";

    /**
     * Stays null until the first getListeners call; after that it holds the same unmodifiable list
     * for good.
     */
    private List<AppStartupListener> mListeners;

    /**
     * synchronized, so threads that call this at the same time still create each listener only
     * once.
     */
    @Override
    public synchronized Collection<AppStartupListener> getListeners() {
        if (mListeners == null) {
            final List<AppStartupListener> listeners = new ArrayList<>();
            for (ConfigurationElement element : RegistryFactory.getRegistry()
                    .getConfigurationElementsFor(AppStartupListener.APP_STARTUP_EVENTS)) {
                try {
                    // A class that is not an AppStartupListener fails the cast and is handled like
                    // a failed creation.
                    listeners.add((AppStartupListener) element.createExecutableExtension(AppStartupListener.CLASS_NAME));
                } catch (ExtensionException | ClassCastException e) {
                    Log.e(TAG, "Failed to create app startup listener " + element.getAttribute(AppStartupListener.CLASS_NAME), e);
                }
            }
            // If the registry has no elements, or every one fails, this caches an empty list, and
            // the registry is not read again.
            mListeners = Collections.unmodifiableList(listeners);
        }
        return mListeners;
    }
}
