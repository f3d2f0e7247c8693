package com.amazon.mShop.appConfig;

/**
 * Describes one component's configuration: its version, the key it is stored under, and its JSON
 * form.
 */
public interface ConfigProvider {

    /**
     * Returns the version of the component.
     * @return String: The version of the component
     */
    String getVersion();

    /**
     * The key in the config to return.
     * @return String: The key of the configuration
     */
    String getComponentKey();

    /**
     * Returns the component configs as json string.
     * @return String: The json string containing component configs
     */
    String toJsonStr();

}
