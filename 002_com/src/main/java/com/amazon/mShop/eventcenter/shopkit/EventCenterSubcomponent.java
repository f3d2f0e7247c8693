/*
 * Singleton-scoped Dagger subcomponent for the event center, built from
 * EventCenterSubcomponentShopKitDaggerModule.
 */
package com.amazon.mShop.eventcenter.shopkit;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Singleton
@Subcomponent(modules = EventCenterSubcomponentShopKitDaggerModule.class)
public interface EventCenterSubcomponent {

}
