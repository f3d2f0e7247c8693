/*
 * Dagger subcomponent whose two accessors supply the service implementation and the
 * FireDeviceContextService; LocalizationConfigurationShopKitModule stores it statically in
 * initialize so DeviceContextImpl and the provider method can reach these objects.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Singleton
@Subcomponent(modules = LocalizationConfigurationShopKitSubcomponentShopKitDaggerModule.class)
public interface LocalizationConfigurationShopKitSubcomponent {
    /**
     * Get LocalizationConfigurationServiceImpl
     *
     * @return LocalizationConfigurationServiceImpl
     */
    LocalizationConfigurationServiceImpl getLocalizationConfigurationServiceImpl();

    /**
     * Get FireDeviceContextService
     *
     * @return FireDeviceContextService
     */
    FireDeviceContextService getFireDeviceContextService();
}
