package com.amazon.mShop.permission.v2.service;

import com.amazon.mShop.permission.v2.exception.RuntimeConfigNotFoundException;

/**
 * Interface representing the ability to access RuntimeConfig
 */
public interface RuntimeConfig {

    /**
     * Gets the value of the runtime config with the given name
     * 
     * @return Value of the config
     */
    String getConfig(final String name) throws RuntimeConfigNotFoundException;

}
