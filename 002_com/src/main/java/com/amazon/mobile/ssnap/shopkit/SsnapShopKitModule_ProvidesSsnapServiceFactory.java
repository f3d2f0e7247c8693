/*
 * Supplies the SsnapService provider to Dagger by calling SsnapShopKitModule.providesSsnapService
 * on each get() and rejecting a null result.
 */
package com.amazon.mobile.ssnap.shopkit;

import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SsnapShopKitModule_ProvidesSsnapServiceFactory implements Factory<ShopKitServiceProvider<SsnapService>> {
  private final SsnapShopKitModule module;

  public SsnapShopKitModule_ProvidesSsnapServiceFactory(SsnapShopKitModule module)  {
    // The assert only runs when assertions are enabled, so a null module otherwise goes unnoticed
    // until get() dereferences it.
    assert module != null;
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<SsnapService> get() {
    // checkNotNull throws NullPointerException with this message when the module returns null, so
    // callers never receive null.
    return Preconditions.checkNotNull(
        module.providesSsnapService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<SsnapService>> create(SsnapShopKitModule module) {
    return new SsnapShopKitModule_ProvidesSsnapServiceFactory(module);
  }
}
