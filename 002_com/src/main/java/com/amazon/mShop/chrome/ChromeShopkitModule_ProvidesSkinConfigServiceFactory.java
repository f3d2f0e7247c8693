/*
 * Lets Dagger obtain the skin configuration service's ShopKitServiceProvider by calling
 * ChromeShopkitModule.providesSkinConfigService through the Factory interface.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out whatever providesSkinConfigService returns on each get().
 */
public final class ChromeShopkitModule_ProvidesSkinConfigServiceFactory implements Factory<ShopKitServiceProvider<SkinConfigService>> {
  private final ChromeShopkitModule module;

  public ChromeShopkitModule_ProvidesSkinConfigServiceFactory(ChromeShopkitModule module) {
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<SkinConfigService> get() {
    // No result is cached between calls, and null is refused with NullPointerException and this
    // message.
    return Preconditions.checkNotNull(
        module.providesSkinConfigService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static form of the constructor; the module argument is stored as given.
   */
  public static Factory<ShopKitServiceProvider<SkinConfigService>> create(ChromeShopkitModule module) {
    return new ChromeShopkitModule_ProvidesSkinConfigServiceFactory(module);
  }
}
