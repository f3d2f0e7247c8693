package com.amazon.platform.extension.weblab;

import com.amazon.mShop.latency.LatencyEvent;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ConfigurationException;
import com.amazon.platform.extension.ExtensionException;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Collection;
import java.util.Map;

/**
 * Access to the weblabs.
 * <p/>
 * The weblabs are created lazily on first access through the weblab initializer and the weblab
 * factory configured in the Extension Registry.
 */
public final class Weblabs {

    /**
     * Guards the one-time creation of sWeblabs.
     */
    private static final Object LOCK = new Object();
    private static Map<Object, Weblab> sWeblabs;

    private Weblabs() {
    }

    private static Map<Object, Weblab> getMap() {
        synchronized (LOCK) {
            // Creation runs under the lock, so concurrent first callers build the map only once.
            // If creation throws, sWeblabs stays null and the next call tries again.
            if (sWeblabs == null) {
                // The logger is optional; timing is recorded only when the service is present.
                final StartupLatencyLogger latencyLogger =
                        ShopKitProvider.getServiceOrNull(StartupLatencyLogger.class);
                LatencyEvent createWeblabsEvent = null;
                if (latencyLogger != null) {
                    createWeblabsEvent =
                            latencyLogger.start("Weblabs.createWeblabs");
                }
                // Throws an unchecked exception if no initializer was registered under this ID.
                WeblabInitializer initializer = (WeblabInitializer) RegistryFactory.getRegistry()
                        .getExtensionPointInitializer("com.amazon.shopkit2.WeblabInitializerImpl");
                WeblabFactory factory = createFactory();
                sWeblabs = initializer.initializeWeblabs(factory);
                if (createWeblabsEvent != null) {
                    createWeblabsEvent.end();
                }
            }
        }
        return sWeblabs;
    }

    private static WeblabFactory createFactory() {
        ConfigurationElement[] configs = RegistryFactory.getRegistry().getConfigurationElementsFor(
                "com.amazon.platform.core.weblab-factory");
        // Exactly one weblab-factory configuration is required; zero or several are both errors.
        if (configs.length == 0) {
            throw new ConfigurationException(
                    "No weblab factory configured. You need to have "
                            + "a com.amazon.platform.core.weblab-factory extension configuration to use weblabs");
        } else if (configs.length > 1) {
            throw new ConfigurationException(
                    "Too many weblab factories configured. You need to have exactly "
                            + "one com.amazon.platform.core.weblab-factory " + "extension configuration.");
        }
        final ConfigurationElement config = configs[0];
        WeblabFactory factory;
        try {
            // The element must be named "factory", and its "class" attribute selects the
            // implementation.
            if ("factory".equals(config.getName())) {
                factory = (WeblabFactory) config.createExecutableExtension("class");
            } else {
                throw new ConfigurationException(
                        "Unexpected configuration in in configuration of com.amazon.platform.core.weblab-factory extension point");
            }
        } catch (ExtensionException e) {
            // Wrapped in the unchecked ConfigurationException, so factory failures reach callers
            // of getWeblabs and getWeblab.
            throw new ConfigurationException("Failed to configure weblabs", e);
        }
        return factory;
    }

    public static Collection<Weblab> getWeblabs() {
        // Returns the values view of the map built by the initializer.
        return getMap().values();
    }

    private static Weblab getWeblab(Object id) throws NoSuchWeblabException {
        // Lookup goes by Object key, so a String name and a boxed Integer ID are distinct keys.
        // For example, "5" and 5 look up different entries.
        Weblab weblab = getMap().get(id);
        if (weblab == null) {
            // An absent key and a key mapped to null both end up here.
            throw new NoSuchWeblabException(String.valueOf(id));
        }
        return weblab;
    }

    /**
     * Returns a weblab with the given name.
     *
     * @param name The name of the weblab.
     * @return The weblab.
     * @throws NoSuchWeblabException If the weblab was not found.
     * @see #getWeblabs()
     */
    @Deprecated
    public static Weblab getWeblab(String name) throws NoSuchWeblabException {
        return getWeblab((Object) name);
    }

    /**
     * Returns a weblab with the given ID.
     *
     * @param id The ID of the weblab.
     * @return The weblab.
     * @throws NoSuchWeblabException If the weblab was not found.
     * @see #getWeblabs()
     */
    @Deprecated
    public static Weblab getWeblab(int id) throws NoSuchWeblabException {
        // The int is autoboxed to Integer before the lookup.
        return getWeblab((Object) id);
    }
}
