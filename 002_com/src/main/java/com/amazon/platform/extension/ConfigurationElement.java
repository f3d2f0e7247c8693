package com.amazon.platform.extension;

/**
 * Exposes configuration data for extensions.
 */
public interface ConfigurationElement {

    /**
     * Retrieves the value of the attribute with the given name.
     * @param name The name of the attribute.
     * @return The value of the attribute or null if the attribute could not be found.
     */
    String getAttribute(String name);

    /**
     * @return The element's value or null if the element has no value.
     */
    String getValue();

    /**
     * Creates an executable extension using the value of the attribute with the given name.
     * @param attributeName The name of the attribute.
     * @return An instance of the executable extension.
     * @throws ExtensionException If the executable extension could not be created.
     */
    Object createExecutableExtension(String attributeName) throws ExtensionException;

    /**
     * Returns all of the child elements for the given name.
     * @param name The name of the child elements.
     * @return The configuration elements.
     */
    ConfigurationElement[] getConfigurationElements(String name);

    /**
     * @return The name of the element.
     */
    String getName();

    /**
     * @return The extension defining the configuration element.
     */
    Extension getDeclaringExtension();

}
