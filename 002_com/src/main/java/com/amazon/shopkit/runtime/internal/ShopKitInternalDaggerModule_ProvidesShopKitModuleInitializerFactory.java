/*
 * Gives the ShopKit component the initializer that ShopKitInternalDaggerModule holds. The module
 * returns the instance it was built with, so each get() yields that same object.
 */
package com.amazon.shopkit.runtime.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShopKitInternalDaggerModule_ProvidesShopKitModuleInitializerFactory
        implements Factory<ShopKitModuleInitializer> {
    private final ShopKitInternalDaggerModule module;

    public ShopKitInternalDaggerModule_ProvidesShopKitModuleInitializerFactory(
            ShopKitInternalDaggerModule module) {
        this.module = module;
    }

    @Override
    public ShopKitModuleInitializer get() {
        // If the module method returns null, checkNotNull throws a NullPointerException here, and
        // no consumer ever receives null.
        return Preconditions.checkNotNull(module.providesShopKitModuleInitializer(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ShopKitModuleInitializer> create(ShopKitInternalDaggerModule module) {
        return new ShopKitInternalDaggerModule_ProvidesShopKitModuleInitializerFactory(module);
    }
}
