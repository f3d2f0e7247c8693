/*
 * Supplies the SsnapService by repeating the module's registry lookup on every get(), and it
 * refuses null.
 */
package com.amazon.mShop.permission.v2.di;

import com.amazon.mobile.ssnap.api.SsnapService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MShopPermissionServiceInternalModule_ProvidesSsnapServiceFactory
    implements Factory<SsnapService> {
  private final MShopPermissionServiceInternalModule module;

  public MShopPermissionServiceInternalModule_ProvidesSsnapServiceFactory(
      MShopPermissionServiceInternalModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public SsnapService get() {
    // A missing service surfaces here as a NullPointerException with this message, not later at
    // its first use.
    return Preconditions.checkNotNull(
        module.providesSsnapService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SsnapService> create(MShopPermissionServiceInternalModule module) {
    return new MShopPermissionServiceInternalModule_ProvidesSsnapServiceFactory(module);
  }
}
