/*
 * Dagger bindings for the parental controls subcomponent: it supplies this module's identity and
 * fetches the Fire device context service from the ShopKit runtime.
 */
package com.amazon.mShop.parentalControlsService;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class ParentalControlsSubcomponentShopKitDaggerModule {

    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation(){
        // The identity is the module class's canonical name, which is passed along when requesting
        // the Fire device context service below.
        return new ModuleInformationImpl(ParentalControlsShopKitModule.class.getCanonicalName());
    }

    @Provides()
    public FireDeviceContextService providesFireDeviceContextService(Lazy<ShopKitServiceProvider<FireDeviceContextService>> serviceProvider,
                                                                     ModuleInformation moduleInformation,
                                                                     ShopKitModuleInitializer moduleInitializer){
        // The module behind FireDeviceContextService is initialized first; the lazy service
        // provider is resolved only after that, on the next line.
        moduleInitializer.initializeModuleForService(FireDeviceContextService.class.getCanonicalName());
        return serviceProvider.get().get(moduleInformation);
    }
}
