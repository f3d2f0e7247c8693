/*
 * Singleton-scoped Dagger subcomponent, built from MozartDebugSubComponentShopKitDaggerModule,
 * that hands out the MozartDebugPreferences used by MozartDebugShopKitModule.
 */
package com.amazon.mShop.mozart;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Subcomponent(modules = MozartDebugSubComponentShopKitDaggerModule.class)
@Singleton
public interface MozartDebugSubComponent {
  MozartDebugPreferences getMozartDebugPreferences();
}
