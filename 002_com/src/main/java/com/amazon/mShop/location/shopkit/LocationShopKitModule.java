/*
 * ShopKit module for location: initialize stores the runtime's subcomponent in a static field and
 * seeds the ShopKitProvider registry with a LocationService supplier. Both @Provides methods wrap
 * subcomponent objects in ShopKitServiceProviderBase. Every path reads the field through
 * getSubComponent, so initialize must run first or those calls throw IllegalStateException.
 */
package com.amazon.mShop.location.shopkit;

import com.amazon.mShop.location.LocationMetricsLogger;
import com.amazon.mShop.location.LocationService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class LocationShopKitModule implements ShopKitModule {

    /**
     * Shared by all instances of this class; null until initialize runs, and a later initialize
     * replaces it.
     */
    private static LocationServiceSubComponent sSubComponent = null;

    public static LocationServiceSubComponent getSubComponent() {

        if (sSubComponent == null) {
            throw new IllegalStateException("This module has not been initialized yet!");
        } else {
            return sSubComponent;
        }
    }

    @Override
    public void initialize(ModuleContext moduleContext) {

        // Stored before the seeding below, because the seeded supplier reaches getSubComponent
        // through providesLocationService when it runs.
        sSubComponent = (LocationServiceSubComponent) moduleContext.getSubcomponent();
        // LocationServiceImpl has only its constructor with the logger, so the registry gets it here.
        new ShopKitProvider().seed(LocationService.class, () -> providesLocationService().get(null));
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<LocationService> providesLocationService(){
        return new ShopKitServiceProviderBase<>(LocationService.class, getSubComponent().getLocationServiceImpl());
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<LocationMetricsLogger> providesLocationMetricUtil() {
        return new ShopKitServiceProviderBase<>(LocationMetricsLogger.class,
                getSubComponent().getLocationMetricsUtil());
    }

}
