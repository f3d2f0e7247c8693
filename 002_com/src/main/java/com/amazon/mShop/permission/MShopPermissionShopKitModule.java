package com.amazon.mShop.permission;

import com.amazon.mShop.permission.di.MShopPermissionComponentProvider;
import com.amazon.mShop.permission.service.PermissionService;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;

import dagger.Provides;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Entry point of the module to be picked up by Kit framework.
 */

@dagger.Module
public class MShopPermissionShopKitModule implements ShopKitModule {

    /**
     * Set by the inject(this) call in initialize(). providesPermissionService() hands on whatever
     * this field holds when it runs.
     */
    @Inject
    MShopPermissionService mMShopPermissionService;

    /**
     * Static, so the most recent initialize() call wins. It is null until the first call, and
     * getSubcomponent() callers must allow for that.
     */
    private static MShopPermissionSubcomponent sSubcomponent;

    /**
     * Initializes ShopKitModule instance. This method will be invoked automatically
     * by the Shopkit Framework to perform initialization of the module when module
     * is loaded in memory by Shopkit Runtime.
     *
     * @param moduleContext gives access to module scoped subcomponent of hierarchical dependency injector
     */
    @Override
    public void initialize(final ModuleContext moduleContext) {
        // Members are injected from the component provider, not from the moduleContext
        // subcomponent stored below.
        MShopPermissionComponentProvider.getComponent().inject(this);
        // Keep reference of the singleton module scoped subcomponent from dependency injector
        // for other non-injectable classes such as broadcast receivers and activities that
        // will lookup this reference in order to get the dependency injector which was
        // instantiated by the ShopKit Framework.
        sSubcomponent = (MShopPermissionSubcomponent) moduleContext.getSubcomponent();
    }

    /**
     * Provides the service for implementation of {@link PermissionService} interface. It automatically returns the service instance bound to the same ShopkitModule because the service
     * implementation is instantiated using module scoped dependency injector.
     */
    @Provides
    @Singleton
    public ShopKitServiceProvider<PermissionService> providesPermissionService() {
        // Wraps the injected instance as is, so every PermissionService consumer gets this same
        // object, or null if injection has not run.
        return new ShopKitServiceProviderBase<>(PermissionService.class, mMShopPermissionService);
    }

    /*
     * Convenience method to lookup for exposed module singleton instance of dependency injector.
     * Module singleton component should only get exposed via single entry point module and should be externally reachable via convenient API.
     */
    public static MShopPermissionSubcomponent getSubcomponent() {
        return sSubcomponent;
    }
}
