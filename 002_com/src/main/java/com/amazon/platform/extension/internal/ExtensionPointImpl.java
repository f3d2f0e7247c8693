package com.amazon.platform.extension.internal;

import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ConfigurationException;
import com.amazon.platform.extension.Extension;
import com.amazon.platform.extension.ExtensionPoint;
import com.amazon.platform.extension.Plugin;
import com.amazon.platform.util.Preconditions;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named extension point for a plugin.
 * <p>
 * Extension points are identified by unique IDs and consist of both their IDs and their names.
 * <p>
 */
public final class ExtensionPointImpl implements ExtensionPoint {

    private final String mId;
    private final String mName;
    private final Plugin mPlugin;
    /**
     * Keyed by extension ID; adding a second extension with the same ID replaces the first.
     */
    private final Map<String, Extension> mExtensions;
    private final AccessControl mAccessControl;
    /**
     * Null means stale; rebuilt on the next call to getConfigurationElements.
     */
    private ConfigurationElement[] mCachedConfigurationElements;
    private Extension[] mCachedExtensions;

    public ExtensionPointImpl(String id, String name, Plugin plugin) throws ConfigurationException {
        mExtensions = new HashMap<>();
        mAccessControl = new AccessControl();
        // The name is not checked and may be null.
        Preconditions.notNull(id, "id");
        Preconditions.notNull(plugin, "plugin");
        mId = id;
        mName = name;
        mPlugin = plugin;
    }

    /**
     * Allows extensions to access this extension point.
     * @param pluginId The plugin ID of the plugin with extensions that should have access to this
     *            extension point.
     */
    public void allowAccess(String pluginId) {
        Preconditions.notNull(pluginId, "pluginId");
        mAccessControl.allow(pluginId);
    }

    @Override
    @SuppressFBWarnings
    public ConfigurationElement[] getConfigurationElements() {
        // Collect the configuration elements of all extensions once and cache them.
        if (mCachedConfigurationElements == null) {
            // Element order follows HashMap iteration over extensions, so it is unspecified. Every
            // caller gets the same cached array, so changing its contents affects later callers.
            final List<ConfigurationElement> configurations = new ArrayList<>();
            for (Extension extension : mExtensions.values()) {
                configurations.addAll(Arrays.asList(extension.getConfigurationElements()));
            }
            mCachedConfigurationElements = configurations
                    .toArray(new ConfigurationElement[configurations.size()]);
        }
        return mCachedConfigurationElements;
    }

    @Override
    public String getId() {
        return mId;
    }

    /**
     * Adds an extension to this extension point.
     * @param extension The extension to add.
     * @throws ConfigurationException If the extension's plugin didn't have permission to access
     *             this extension point.
     */
    public void addExtension(Extension extension) {
        // Access control.
        if (!mAccessControl.checkAccess(extension.getDeclaringPlugin())) {
            // The check runs before any state changes, so a refused extension leaves the map and
            // caches untouched. ConfigurationException is unchecked here, since the method
            // declares no throws.
            throw new ConfigurationException("Missing permission to configure the extension point "
                    + mId + " declared in plugin " + mPlugin.getId() + " from plugin "
                    + extension.getDeclaringPlugin().getId());
        }
        // Add extension.
        mExtensions.put(extension.getId(), extension);
        // Reset caches.
        mCachedConfigurationElements = null;
        mCachedExtensions = null;
    }

    @Override
    public String toString() {
        return "ExtensionPoint{ + " + mId + "}";
    }

}
