/*
 * Declares the Dagger subcomponent that the ShopKit module casts its context's subcomponent to,
 * exposing the metric logger and field injection into LocationServiceProvider.
 */
package com.amazon.mobile.location.di;

import com.amazon.mobile.location.LocationServiceProvider;
import com.amazon.mobile.location.metrics.LocationServiceMetricLogger;

import dagger.Subcomponent;

import javax.inject.Singleton;

/** Subcomponent for ShopKit module dependency injection. */
@Subcomponent(modules = {SMASHLocationSubComponentShopKitDaggerModule.class})
@Singleton
public interface SMASHLocationSubComponent {
    LocationServiceMetricLogger getLocationServiceMetricLogger();
    void inject(LocationServiceProvider locationServiceProvider);
}
