/*
 * Dagger module that supplies one singleton ModuleInformation per subcomponent, built from the
 * canonical class name of MozartDebugShopKitModule.
 */
package com.amazon.mShop.mozart;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class MozartDebugSubComponentShopKitDaggerModule {

  @Provides
  @Singleton
  public ModuleInformation providesModuleInformation() {
      return new ModuleInformationImpl(MozartDebugShopKitModule.class.getCanonicalName());
  }
}
