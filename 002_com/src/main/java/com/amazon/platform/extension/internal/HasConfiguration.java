/*
 * Keeps an ordered list of configuration elements and returns it as an array.
 */
package com.amazon.platform.extension.internal;

import com.amazon.platform.extension.ConfigurationElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds child configuration elements, in the order they were added.
 */
abstract class HasConfiguration {

    private final List<ConfigurationElement> mConfigurationElements = new ArrayList<>();

    public void addConfigurationElement(ConfigurationElement element) {
        mConfigurationElements.add(element);
    }

    public ConfigurationElement[] getConfigurationElements() {
        if (mConfigurationElements.isEmpty()) {
            // An empty list returns the shared empty array, so no new array is made.
            return ConfigurationElementImpl.EMPTY_LIST;
        }
        // Otherwise a new array is built, so callers changing it leave the list unchanged.
        return mConfigurationElements.toArray(new ConfigurationElement[mConfigurationElements.size()]);
    }
}
