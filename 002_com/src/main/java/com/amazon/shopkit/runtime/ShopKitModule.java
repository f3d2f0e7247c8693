package com.amazon.shopkit.runtime;

/**
 * A ShopKit module: a Dagger module that provides services, set up with its subcomponent before
 * its services are first used.
 */
public interface ShopKitModule {

    /**
     * Sets the module up.
     * @param context Gives the module its subcomponent.
     */
    void initialize(ModuleContext context);
}
