/*
 * ShopKit module that, when initialized, has the parental controls subcomponent fill its injected
 * service field, then exposes that instance as a singleton ShopKit service provider for the
 * ParentalControlsService interface. initialize() must run before the provider method is used, or
 * the provider would wrap a null field.
 */
package com.amazon.mShop.parentalControlsService;

import com.amazon.mShop.parentalControlsServiceApi.ParentalControlsService;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;

import dagger.Provides;

import javax.inject.Inject;
import javax.inject.Singleton;

@dagger.Module
public class ParentalControlsShopKitModule
    implements ShopKitModule{

    @Inject
    ParentalControlsServiceImpl mParentalControlsService;

    @Override
    public void initialize(ModuleContext moduleContext) {
        ParentalControlsSubcomponent parentalControlsSubcomponent = (ParentalControlsSubcomponent) moduleContext.getSubcomponent();
        // Fails fast, since without the subcomponent the field below cannot be injected.
        if(null == parentalControlsSubcomponent){
            throw new IllegalStateException("The subcomponent instance we need for injection is null!");
        }

        parentalControlsSubcomponent.inject(this);
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<com.amazon.mShop.parentalControlsServiceApi.ParentalControlsService> providesParentalControlsService(){
       return new ShopKitServiceProviderBase<>(ParentalControlsService.class, mParentalControlsService);
    }
}
