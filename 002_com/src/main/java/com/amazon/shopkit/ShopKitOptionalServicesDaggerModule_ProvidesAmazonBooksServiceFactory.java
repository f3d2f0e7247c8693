/*
 * Gives Dagger the Amazon Books service provider: create wraps a module in this factory, and get
 * forwards to the module's providesAmazonBooksService, failing on null.
 */
package com.amazon.shopkit;

import com.amazon.mShop.amazonbooks.api.AmazonBooksService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShopKitOptionalServicesDaggerModule_ProvidesAmazonBooksServiceFactory implements Factory<ShopKitServiceProvider<AmazonBooksService>> {
  private final ShopKitOptionalServicesDaggerModule module;

  public ShopKitOptionalServicesDaggerModule_ProvidesAmazonBooksServiceFactory(ShopKitOptionalServicesDaggerModule module) {
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<AmazonBooksService> get() {
    // checkNotNull throws a NullPointerException with this message if the module returns null; the
    // module shown here never does, since it builds a new empty provider each time.
    return Preconditions.checkNotNull(module.providesAmazonBooksService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<AmazonBooksService>> create(
      ShopKitOptionalServicesDaggerModule module) {
    return new ShopKitOptionalServicesDaggerModule_ProvidesAmazonBooksServiceFactory(module);
  }
}
