package com.amazon.mShop.permission.v2.exception;

/**
 * Exception thrown when RuntimeConfig is not found
 */
public class RuntimeConfigNotFoundException extends Exception {
    /**
     * The name is inserted through %s, so a null name prints as "null".
     */
    public RuntimeConfigNotFoundException(final String configName) {
        super(String.format("No runtime config named %s is found", configName));
    }
}
