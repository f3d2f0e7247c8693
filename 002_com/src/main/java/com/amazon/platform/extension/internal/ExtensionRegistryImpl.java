/*
 * Keeps every plugin, extension point, extension and extension point initializer in maps keyed by
 * ID. The callbacks onPlugin, onExtensionPoint and onExtension only record objects. completed then
 * attaches each recorded extension to the extension point named by its extension point ID, so it
 * must run after every extension point has been recorded. Queries by extension point ID then read
 * the configuration elements of those attached extensions.
 */
package com.amazon.platform.extension.internal;

import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ConfigurationException;
import com.amazon.platform.extension.ExtensionInitializer;
import com.amazon.platform.extension.ExtensionPoint;
import com.amazon.platform.extension.ExtensionPointInitializer;
import com.amazon.platform.extension.ExtensionRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * A registry for extensions.
 */
public final class ExtensionRegistryImpl implements ExtensionRegistry {

    /**
     * Each map holds at most one entry per ID; recording a second object with the same ID replaces
     * the first.
     */
    private final Map<String, PluginImpl> mPlugins;
    private final Map<String, ExtensionImpl> mExtensions;
    private final Map<String, ExtensionPointImpl> mExtensionPoints;
    private final Map<String, ExtensionPointInitializer> mExtensionPointInitializers;

    public ExtensionRegistryImpl() {
        mPlugins = new HashMap<>();
        mExtensions = new HashMap<>();
        mExtensionPoints = new HashMap<>();
        mExtensionPointInitializers = new HashMap<>();
    }

    @Override
    public ConfigurationElement[] getConfigurationElementsFor(String extensionPointId) {
        // An unknown ID yields the shared zero-length array rather than null, so callers can loop
        // over the result without a null check.
        ExtensionPoint extensionPoint = mExtensionPoints.get(extensionPointId);
        if (extensionPoint == null) {
            return ConfigurationElementImpl.EMPTY_LIST;
        } else {
            return extensionPoint.getConfigurationElements();
        }
    }

    @Override
    public void addContribution(ExtensionInitializer extensionPoint) {
        // All registration is left to the given initializer's initialize method; this method
        // records nothing itself.
        extensionPoint.initialize();
    }

    public void addExtensionPointInitializer(String id, ExtensionPointInitializer extensionPoint) {
        mExtensionPointInitializers.put(id, extensionPoint);
    }

    @Override
    public ExtensionPointInitializer getExtensionPointInitializer(String id) {
        ExtensionPointInitializer extensionPointInitializer = mExtensionPointInitializers.get(id);
        // A missing ID fails with an unchecked RuntimeException instead of returning null, so
        // callers that cast the result never receive null.
        if (extensionPointInitializer == null) {
            throw new RuntimeException("Can't find ExtensionPointInitializer " + id);
        }
        return extensionPointInitializer;
    }

    public void onPlugin(PluginImpl plugin) throws ConfigurationException {
        mPlugins.put(plugin.getId(), plugin);
    }

    public void onExtensionPoint(ExtensionPointImpl extensionPoint) throws ConfigurationException {
        mExtensionPoints.put(extensionPoint.getId(), extensionPoint);
    }

    public void onExtension(ExtensionImpl extension) throws ConfigurationException {
        mExtensions.put(extension.getId(), extension);
    }

    public void completed() throws ConfigurationException {
        // Extensions are visited in HashMap order, which is not fixed. An extension whose
        // extension point was never recorded stops the loop with a ConfigurationException, and
        // extensions attached before that stay attached; addExtension can also throw when the
        // extension's plugin lacks access.
        for (ExtensionImpl extension : mExtensions.values()) {
            final ExtensionPointImpl extensionPoint = mExtensionPoints.get(extension
                    .getExtensionPointId());
            if (extensionPoint == null) {
                throw new ConfigurationException("Unknown extension point "
                        + extension.getExtensionPointId() + " for extension " + extension.getId());
            }
            extensionPoint.addExtension(extension);
        }
    }

    @Override
    public String toString() {
        // For example, 3 extension points and 5 extensions give "ExtensionRegistryImpl{3 extension
        // points, 5 extensions}".
        return new StringBuilder(ExtensionRegistryImpl.class.getSimpleName()).append('{')
                .append(mExtensionPoints.size()).append(" extension points, ")
                .append(mExtensions.size()).append(" extensions}").toString();
    }

}
