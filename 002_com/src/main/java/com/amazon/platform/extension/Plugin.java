package com.amazon.platform.extension;

/**
 * A plugin, which declares extension points and contributes extensions.
 */
public interface Plugin {

    /**
     * @return The unique ID of the plugin.
     */
    String getId();
}
