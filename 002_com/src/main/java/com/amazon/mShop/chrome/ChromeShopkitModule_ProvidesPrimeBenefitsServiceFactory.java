/*
 * Turns ChromeShopkitModule's Prime benefits provider method into a Factory that Dagger can call
 * whenever a ShopKitServiceProvider<PrimeBenefitsService> is needed.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.prime.PrimeBenefitsService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out whatever providesPrimeBenefitsService returns on each get().
 */
public final class ChromeShopkitModule_ProvidesPrimeBenefitsServiceFactory implements Factory<ShopKitServiceProvider<PrimeBenefitsService>> {
  private final ChromeShopkitModule module;

  public ChromeShopkitModule_ProvidesPrimeBenefitsServiceFactory(ChromeShopkitModule module) {
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<PrimeBenefitsService> get() {
    // Each get() makes a fresh call to the module; a null return throws NullPointerException
    // instead of reaching the injected field or constructor.
    return Preconditions.checkNotNull(
        module.providesPrimeBenefitsService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<PrimeBenefitsService>> create(ChromeShopkitModule module) {
    return new ChromeShopkitModule_ProvidesPrimeBenefitsServiceFactory(module);
  }
}
