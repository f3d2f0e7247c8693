/*
 * ShopKit module that, in initialize, takes its Dagger subcomponent from the module context and
 * seeds the ShopKit registry with a supplier for MozartDebugPreferencesService. The supplier calls
 * providesMozartDebugPreferences, which wraps the subcomponent's MozartDebugPreferences in a
 * ShopKitServiceProviderBase. initialize must therefore run before either is used.
 */
package com.amazon.mShop.mozart;

import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class MozartDebugShopKitModule implements ShopKitModule {

    /**
     * Null until initialize runs; providesMozartDebugPreferences dereferences it.
     */
    private MozartDebugSubComponent mComponent;

    @Override
    public void initialize(ModuleContext moduleContext) {
        // Throws ClassCastException if the context's subcomponent is not a
        // MozartDebugSubComponent.
        mComponent = (MozartDebugSubComponent)moduleContext.getSubcomponent();
        // The service's implementation has only an injected constructor, so the registry gets it here.
        new ShopKitProvider().seed(MozartDebugPreferencesService.class,
                () -> providesMozartDebugPreferences().get(null));
    }

    @Singleton
    @Provides
    public ShopKitServiceProvider<MozartDebugPreferencesService> providesMozartDebugPreferences() {
      return new ShopKitServiceProviderBase<>(MozartDebugPreferencesService.class, mComponent.getMozartDebugPreferences());
    }
}
