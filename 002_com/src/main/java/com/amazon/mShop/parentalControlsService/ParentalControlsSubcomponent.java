/*
 * Dagger subcomponent whose single job is injecting ParentalControlsShopKitModule from the ShopKit
 * Dagger module's bindings.
 */
package com.amazon.mShop.parentalControlsService;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Subcomponent(modules = ParentalControlsSubcomponentShopKitDaggerModule.class)
@Singleton
public interface ParentalControlsSubcomponent {

    void inject(ParentalControlsShopKitModule module);

}
