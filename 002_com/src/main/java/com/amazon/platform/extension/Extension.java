package com.amazon.platform.extension;

/**
 * A plugin's contribution to an extension point.
 */
public interface Extension {

    /**
     * @return The unique ID of the extension.
     */
    String getId();

    /**
     * @return The ID of the extension point this extension contributes to.
     */
    String getExtensionPointId();

    /**
     * @return The plugin that declares the extension.
     */
    Plugin getDeclaringPlugin();

    /**
     * @return The top level configuration elements of the extension.
     */
    ConfigurationElement[] getConfigurationElements();
}
