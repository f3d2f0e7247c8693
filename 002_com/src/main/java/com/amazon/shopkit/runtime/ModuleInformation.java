package com.amazon.shopkit.runtime;

/**
 * Tells which ShopKit module asks for a service.
 */
public interface ModuleInformation {

    /**
     * @return The canonical class name of the module.
     */
    String getModuleName();
}
