package com.amazon.mShop.serviceregistry;

/**
 * All modules on the platform must implement the module interface.
 */
public interface MShopModule {

    /**
     * Initialize the module. This is typically used to register platform services with the module context.
     * Modules can have their own internal initializations.
     */
    void initialize(ModuleContext moduleContext);

}
