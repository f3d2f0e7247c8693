package com.amazon.platform.extension.internal;

import com.amazon.platform.extension.Extension;
import com.amazon.platform.extension.Plugin;
import com.amazon.platform.util.Preconditions;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An extension of a plugin to an extension point.
 */
public final class ExtensionImpl extends HasConfiguration implements Extension {

    /**
     * Numbers the extensions that are given no ID, so each still has its own.
     */
    private static final AtomicInteger sAnonymousCount = new AtomicInteger();

    private final String mId;
    private final String mName;
    private final String mExtensionPointId;
    private final PluginImpl mPlugin;

    /**
     * @param id The ID of the extension, or null to have one made from the plugin's ID.
     * @param name The name of the extension, or null.
     * @param extensionPointId The ID of the extension point it contributes to.
     * @param plugin The plugin that declares it.
     */
    public ExtensionImpl(String id, String name, String extensionPointId, PluginImpl plugin) {
        Preconditions.notNull(extensionPointId, "extensionPointId");
        Preconditions.notNull(plugin, "plugin");
        mId = id != null ? id : plugin.getId() + ".extension" + sAnonymousCount.incrementAndGet();
        mName = name;
        mExtensionPointId = extensionPointId;
        mPlugin = plugin;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getExtensionPointId() {
        return mExtensionPointId;
    }

    @Override
    public Plugin getDeclaringPlugin() {
        return mPlugin;
    }

    @Override
    public String toString() {
        return "Extension{" + mId + (mName == null ? "" : ", " + mName) + " -> " + mExtensionPointId + "}";
    }
}
