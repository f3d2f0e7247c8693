/*
 * Dagger Factory that exposes providesModuleInformation. Each get builds a new
 * ModuleInformationImpl through the module, and the component's singleton scope decides reuse.
 */
package com.amazon.retailsearchssnap.api;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchSsnapSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory
        implements Factory<ModuleInformation> {

    private final SearchSsnapSubcomponentShopKitDaggerModule module;

    public SearchSsnapSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(
            final SearchSsnapSubcomponentShopKitDaggerModule module) {

        // The null check applies only with JVM assertions enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public ModuleInformation get() {
        // The module always constructs a new object, so this non-null check never fails in
        // practice.
        return Preconditions.checkNotNull(
                module.providesModuleInformation(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ModuleInformation> create(
            final SearchSsnapSubcomponentShopKitDaggerModule module) {
        return new SearchSsnapSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(module);
    }
}
