package com.amazon.platform.extension;

/**
 * A registry of extension points and extensions.
 */
public interface ExtensionRegistry {

    /**
     * Returns all of the configuration elements for the given extension point ID.
     * @param extensionPointId The extension point ID.
     * @return All of the configuration elements for the given extension point ID.
     */
    ConfigurationElement[] getConfigurationElementsFor(String extensionPointId);

    /**
     * Adds contributions for plugins in the registry.
     * @param contribution The contribution to add.
     */
    void addContribution(ExtensionInitializer contribution);

    /**
     * Returns the ExtensionPointInitializer
     * @param extensionPointId The extension point ID
     * @return The extension point initializer
     */
    ExtensionPointInitializer getExtensionPointInitializer(String extensionPointId);
}
