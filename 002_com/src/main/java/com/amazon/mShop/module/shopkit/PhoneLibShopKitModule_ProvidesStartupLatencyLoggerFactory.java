/*
 * Supplies the StartupLatencyLogger service provider by delegating each get() to the held
 * PhoneLibShopKitModule's providesStartupLatencyLogger and rejecting a null result.
 */
package com.amazon.mShop.module.shopkit;

import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PhoneLibShopKitModule_ProvidesStartupLatencyLoggerFactory implements Factory<ShopKitServiceProvider<StartupLatencyLogger>> {
  private final PhoneLibShopKitModule module;

  public PhoneLibShopKitModule_ProvidesStartupLatencyLoggerFactory(PhoneLibShopKitModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<StartupLatencyLogger> get() {  
    // A null from the module method raises NullPointerException with this message rather than
    // reaching consumers.
    return Preconditions.checkNotNull(
        module.providesStartupLatencyLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Each call wraps the same module in a new factory; get() calls the module method anew every
   * time, with no caching here.
   */
  public static Factory<ShopKitServiceProvider<StartupLatencyLogger>> create(PhoneLibShopKitModule module) {  
    return new PhoneLibShopKitModule_ProvidesStartupLatencyLoggerFactory(module);
  }
}
