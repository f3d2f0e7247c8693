package com.amazon.platform.extension;

/**
 * Marks an object that the extension registry keeps under an extension point ID, for the code of
 * that extension point to fetch and use.
 */
public interface ExtensionPointInitializer {
}
