/*
 * ShopKit module for the event center. initialize stores the context's subcomponent in a static
 * field that getSubcomponent hands out. A singleton provider wraps a new EventCenterImpl as the
 * EventCenter service.
 */
package com.amazon.mShop.eventcenter.shopkit;

import com.amazon.mShop.eventcenter.EventCenter;
import com.amazon.mShop.eventcenter.EventCenterImpl;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class EventCenterShopKitModule implements ShopKitModule {

    private static EventCenterSubcomponent sSubcomponent;

    /**
     * Throws IllegalStateException until initialize has run, and after that returns the last
     * stored subcomponent.
     */
    public static EventCenterSubcomponent getSubcomponent() {
        if (sSubcomponent == null) {
            throw new IllegalStateException("Event Center shopkit module has not been initialized yet!");
        }
        return sSubcomponent;
    }

    @Override
    public void initialize(ModuleContext moduleContext) {
        // The cast fails if the context holds a different subcomponent type.
        sSubcomponent = (EventCenterSubcomponent) moduleContext.getSubcomponent();
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<EventCenter> providesEventCenter() {
        return new ShopKitServiceProviderBase<>(EventCenter.class, new EventCenterImpl());
    }
}
