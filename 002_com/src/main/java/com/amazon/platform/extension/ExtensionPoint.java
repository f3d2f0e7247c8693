package com.amazon.platform.extension;

/**
 * A named point that extensions of plugins contribute to.
 */
public interface ExtensionPoint {

    /**
     * @return The unique ID of the extension point.
     */
    String getId();

    /**
     * @return The configuration elements of all extensions of this extension point.
     */
    ConfigurationElement[] getConfigurationElements();
}
