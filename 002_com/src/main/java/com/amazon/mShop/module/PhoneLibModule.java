package com.amazon.mShop.module;

import com.amazon.mShop.serviceregistry.MShopModule;
import com.amazon.mShop.serviceregistry.ModuleContext;

/**
 * The phone lib's module of the service registry: the phone lib's classes reach the platform
 * services it requires through the context that the registry gave it.
 */
public class PhoneLibModule implements MShopModule {

    private static volatile ModuleContext sModuleContext;

    /**
     * @return The phone lib's context, or null before the registry has initialized the module.
     */
    public static ModuleContext getModuleContext() {
        return sModuleContext;
    }

    @Override
    public void initialize(final ModuleContext moduleContext) {
        sModuleContext = moduleContext;
    }
}
