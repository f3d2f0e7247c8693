/*
 * Supplies Dagger with the app icon badging service provider, passing each get on to the module's
 * providesAppIconBadgingService and rejecting null.
 */
package com.amazon.shopkit;

import com.amazon.android.oma.badging.api.AppIconBadgingService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShopKitOptionalServicesDaggerModule_ProvidesAppIconBadgingServiceFactory implements Factory<ShopKitServiceProvider<AppIconBadgingService>> {
  /**
   * This one module is kept for the factory's lifetime and is used by every get call.
   */
  private final ShopKitOptionalServicesDaggerModule module;

  public ShopKitOptionalServicesDaggerModule_ProvidesAppIconBadgingServiceFactory(ShopKitOptionalServicesDaggerModule module) {
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<AppIconBadgingService> get() {
    return Preconditions.checkNotNull(module.providesAppIconBadgingService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The given module is not checked for null, so a null module fails only when get is first
   * called, with a NullPointerException from the method call.
   */
  public static Factory<ShopKitServiceProvider<AppIconBadgingService>> create(
      ShopKitOptionalServicesDaggerModule module) {
    return new ShopKitOptionalServicesDaggerModule_ProvidesAppIconBadgingServiceFactory(module);
  }
}
