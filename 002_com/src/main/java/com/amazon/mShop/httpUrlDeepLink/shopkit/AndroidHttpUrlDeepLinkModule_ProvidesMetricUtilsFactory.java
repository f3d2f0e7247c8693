/*
 * Wraps one AndroidHttpUrlDeepLinkModule and hands out its DeepLinkingMetrics service provider on
 * each get call.
 */
package com.amazon.mShop.httpUrlDeepLink.shopkit;

import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AndroidHttpUrlDeepLinkModule_ProvidesMetricUtilsFactory implements Factory<ShopKitServiceProvider<DeepLinkingMetrics>> {
  private final AndroidHttpUrlDeepLinkModule module;

  public AndroidHttpUrlDeepLinkModule_ProvidesMetricUtilsFactory(AndroidHttpUrlDeepLinkModule module) {
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<DeepLinkingMetrics> get() {
    // Nothing is stored here, so each call runs providesMetricUtils again and builds a new
    // provider; a null return becomes a NullPointerException with the message below.
    return Preconditions.checkNotNull(module.providesMetricUtils(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<DeepLinkingMetrics>> create(AndroidHttpUrlDeepLinkModule module) {
    return new AndroidHttpUrlDeepLinkModule_ProvidesMetricUtilsFactory(module);
  }
}
