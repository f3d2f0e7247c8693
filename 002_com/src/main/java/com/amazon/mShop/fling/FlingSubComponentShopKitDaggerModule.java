/*
 * Gives Dagger one ModuleInformation per component, built from FlingShopKitModule's canonical
 * class name, for whatever in the graph asks for it.
 */
package com.amazon.mShop.fling;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class FlingSubComponentShopKitDaggerModule {

  @Provides
  @Singleton
  public ModuleInformation providesModuleInformation() {
      return new ModuleInformationImpl(FlingShopKitModule.class.getCanonicalName());
  }
}
