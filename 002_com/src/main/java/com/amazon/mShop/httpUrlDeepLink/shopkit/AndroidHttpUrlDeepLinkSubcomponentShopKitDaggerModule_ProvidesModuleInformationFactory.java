/*
 * Hands out the ModuleInformation built by the subcomponent's Dagger module, calling
 * providesModuleInformation on every get.
 */
package com.amazon.mShop.httpUrlDeepLink.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory implements Factory<ModuleInformation> {
  private final AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule module;

  public AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule module) {
    this.module = module;
  }

  @Override
  public ModuleInformation get() {
    // Nothing is cached here: every call builds a new ModuleInformationImpl, and a null return
    // becomes a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(module.providesModuleInformation(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModuleInformation> create(AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule module) {
    return new AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(module);
  }
}
