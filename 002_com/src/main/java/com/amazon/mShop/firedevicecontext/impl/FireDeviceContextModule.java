/*
 * Registers a newly created FireDeviceContextServiceImpl as the platform service for
 * FireDeviceContextService when the module context initializes this module.
 */
package com.amazon.mShop.firedevicecontext.impl;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.serviceregistry.MShopModule;
import com.amazon.mShop.serviceregistry.ModuleContext;

/**
 *  Module reads and registers FireDeviceContextService.
 */
public class FireDeviceContextModule implements MShopModule {

    @Override
    public void initialize(ModuleContext moduleContext) {
        moduleContext.registerPlatformService(FireDeviceContextService.class,
                new FireDeviceContextServiceImpl());
    }

}
