package com.amazon.mShop.runtimeconfig.api;

/**
 * No config of the asked name could be found.
 */
public class RuntimeConfigNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public RuntimeConfigNotFoundException(String configName) {
        super("Config not found: " + configName);
    }
}
