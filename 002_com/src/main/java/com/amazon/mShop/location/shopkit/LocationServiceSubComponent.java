/*
 * Dagger subcomponent, built from LocationServiceSubComponentShopKitDaggerModule and scoped
 * @Singleton, that hands out the LocationServiceImpl and LocationMetricsLogger and fills injected
 * fields of four location implementation classes.
 */
package com.amazon.mShop.location.shopkit;

import com.amazon.mShop.location.LocationMetricsLogger;
import com.amazon.mShop.location.impl.GeocoderClientImpl;
import com.amazon.mShop.location.impl.LocationClientImpl;
import com.amazon.mShop.location.impl.LocationServiceImpl;
import com.amazon.mShop.location.impl.LocationSettingsClientImpl;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Subcomponent(modules = { LocationServiceSubComponentShopKitDaggerModule.class } )
@Singleton
public interface LocationServiceSubComponent {
    LocationServiceImpl getLocationServiceImpl();

    // LocationShopKitModule.providesLocationMetricUtil calls this getter by this name, so renaming
    // it means changing that caller.
    LocationMetricsLogger getLocationMetricsUtil();

    void inject(LocationServiceImpl locationServiceImpl);

    void inject(LocationClientImpl locationClientImpl);

    void inject(GeocoderClientImpl geocoderClientImpl);

    void inject(LocationSettingsClientImpl locationSettingsClientImpl);

}
