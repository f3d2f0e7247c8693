/*
 * Runs when the module starts up. It registers one ParentalControlsServiceImpl under the
 * ParentalControlsService interface, built from the Application and the FireDeviceContextService
 * that is looked up at that moment.
 */
package com.amazon.mShop.parentalControlsService;

import android.app.Application;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.parentalControlsServiceApi.ParentalControlsService;
import com.amazon.mShop.serviceregistry.MShopModule;
import com.amazon.mShop.serviceregistry.ModuleContext;

/**
 * Registers the {@link ParentalControlsService} as a platform service; it needs the
 * {@link FireDeviceContextService} registered first.
 */
public class ParentalControlsModule implements MShopModule {

    @Override
    public void initialize(ModuleContext moduleContext) {
        // getApplicationContext must return the Application object itself, or this cast throws
        // ClassCastException.
        moduleContext.registerPlatformService(ParentalControlsService.class,
                new ParentalControlsServiceImpl((Application) moduleContext.getApplicationContext(),
                        moduleContext.getPlatformService(FireDeviceContextService.class)));
    }
}
