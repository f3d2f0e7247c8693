/*
 * Answers isFiretablet by fetching FireDeviceContextService from the module subcomponent on every
 * call, which throws IllegalStateException if the module has not been initialized yet.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;

public class DeviceContextImpl implements DeviceContext {

  @Override
  public boolean isFiretablet() {
    FireDeviceContextService fireDeviceContextService =
        LocalizationConfigurationShopKitModule
            .getSubcomponent()
            .getFireDeviceContextService();
    return fireDeviceContextService.isFireDevice();
  }

}
