package com.amazon.platform.extension;

/**
 * Registers plugins, extension points and extensions in the extension registry.
 */
public interface ExtensionInitializer {

    /**
     * Fills the registry.
     */
    void initialize();
}
