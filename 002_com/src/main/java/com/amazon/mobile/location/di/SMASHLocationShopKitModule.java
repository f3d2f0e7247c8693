/*
 * Hands the subcomponent from the ShopKit runtime to Dagger providers. initialize stores the
 * subcomponent from the module context in a static field. The provider method later reads it
 * through getSubComponent to wrap the metric logger as a ShopKit service. So initialize must run
 * before providesLocationServiceMetricLogger or getSubComponent is called.
 */
package com.amazon.mobile.location.di;

import com.amazon.mobile.location.metrics.LocationServiceMetricLogger;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;

import dagger.Provides;

import javax.inject.Singleton;

/** ShopKit module for SMASHLocation. */
@dagger.Module
public class SMASHLocationShopKitModule implements ShopKitModule {
    /**
     * Shared by every instance of the module; null until initialize runs, and replaced if it runs
     * again.
     */
    private static SMASHLocationSubComponent sSubComponent;

    public static SMASHLocationSubComponent getSubComponent() {
        if (sSubComponent == null) {
            throw new IllegalStateException("This module has not been initialized yet!");
        }
        return sSubComponent;
    }

    @Override
    public void initialize(ModuleContext moduleContext) {
        sSubComponent = (SMASHLocationSubComponent) moduleContext.getSubcomponent();
    }

    /** Provides a ShopKitServiceProvider for LocationServiceMetricLogger. */
    @Provides
    @Singleton
    public ShopKitServiceProvider<LocationServiceMetricLogger> providesLocationServiceMetricLogger() {
        return new ShopKitServiceProviderBase<>(LocationServiceMetricLogger.class,
                getSubComponent().getLocationServiceMetricLogger());
    }
}
