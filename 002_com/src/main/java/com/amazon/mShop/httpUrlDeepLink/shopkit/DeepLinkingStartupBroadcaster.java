/*
 * Tells deep-link startup listeners, found as extensions under a registry extension point, about
 * two one-time events: the deep-link activity having run, and the arrival of either a deep link or
 * none. Two static flags make each event fire at most once. Listeners are created afresh from the
 * registry on every fire, and any failure in lookup, creation or a callback is logged rather than
 * thrown.
 */
package com.amazon.mShop.httpUrlDeepLink.shopkit;

import android.util.Log;

import com.amazon.mShop.httpUrlDeepLink.api.DeepLinkingStartupListener;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ExtensionRegistry;
import com.amazon.platform.extension.RegistryFactory;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Exposes extensions as deeplink event listeners.
 */
public final class DeepLinkingStartupBroadcaster {
    private static boolean sIsDeepLinkActivityExecuted;
    /**
     * Shared by fireShowDeepLinkReceived and fireNoDeepLinkReceived, so only the first of those
     * two ever notifies listeners and the other is skipped without notice.
     */
    private static boolean sIsDeepLinkResponseReturned;
    private static final String TAG = DeepLinkingStartupBroadcaster.class.getSimpleName();

    private DeepLinkingStartupBroadcaster() {
        // Prevent instantiation.
    }

    /**
     * The lock plus setting the flag before looping means a listener that fires the same event
     * again from inside its callback returns at once instead of recursing.
     */
    public static synchronized void fireDeepLinkingStartupExecuted(String actualUrl) {
        if (!sIsDeepLinkActivityExecuted) {
            sIsDeepLinkActivityExecuted = true;
            for (DeepLinkingStartupListener listener : getAppStartupListeners()) {
                try {
                    listener.onDeepLinkActivityExecuted(actualUrl);
                } catch (Exception e) {
                    Log.e(TAG, listener.getClass().toString() + " Caused an exception when calling onDeepLinkActivityExecuted", e);
                }
            }
        }
    }

    public static synchronized void fireShowDeepLinkReceived(String actualUrl) {
        if (!sIsDeepLinkResponseReturned) {
            sIsDeepLinkResponseReturned = true;

            for (DeepLinkingStartupListener listener : getAppStartupListeners()) {
                try {
                    listener.onShowDeepLinkReceived(actualUrl);
                } catch (Exception e) {
                    Log.e(TAG, listener.getClass().toString() + " Caused an exception when calling onShowDeepLinkReceived", e);
                }
            }
        }
    }

    public static synchronized void fireNoDeepLinkReceived() {
        if(!sIsDeepLinkResponseReturned) {
            sIsDeepLinkResponseReturned = true;

            for (DeepLinkingStartupListener listener : getAppStartupListeners()) {
                try {
                    listener.onNoDeepLinkReceived();
                } catch (Exception e) {
                    Log.e(TAG, listener.getClass().toString() + " Caused an exception when calling onNoDeepLinkReceived", e);
                }
            }
        }
    }

    private static Collection<DeepLinkingStartupListener> getAppStartupListeners() {
        ExtensionRegistry registry = RegistryFactory.getRegistry();
        // Stays null if the lookup throws, which yields an empty list and so no notifications,
        // while the caller's flag is already set.
        ConfigurationElement configurationElements[] = null;

        try {
            configurationElements = registry.getConfigurationElementsFor("com.amazon.mShop.android.deeplinking.event");
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred when getting configured extensions for com.amazon.mShop.android.deeplinking.event", e);
        }

        Collection<DeepLinkingStartupListener> listeners = new ArrayList<DeepLinkingStartupListener>();

        if (configurationElements != null) {
            for (ConfigurationElement element : configurationElements) {
                // Each element's class attribute is instantiated and cast; one that fails to
                // create or is not a DeepLinkingStartupListener is logged and skipped, leaving the
                // others.
                try {
                    DeepLinkingStartupListener entry = (DeepLinkingStartupListener) element.createExecutableExtension("class");
                    listeners.add(entry);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to create deeplinking startup listener for " + element.getAttribute("class"), e);
                }
            }
        }

        return listeners;
    }
}
