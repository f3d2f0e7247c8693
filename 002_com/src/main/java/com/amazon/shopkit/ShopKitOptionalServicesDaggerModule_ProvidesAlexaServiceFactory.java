/*
 * Hands Dagger the Alexa service provider by asking the module on each get call and rejecting a
 * null result; create binds a new factory to one module instance.
 */
package com.amazon.shopkit;

import com.amazon.mShop.alexa.api.AlexaService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShopKitOptionalServicesDaggerModule_ProvidesAlexaServiceFactory implements Factory<ShopKitServiceProvider<AlexaService>> {
  private final ShopKitOptionalServicesDaggerModule module;

  public ShopKitOptionalServicesDaggerModule_ProvidesAlexaServiceFactory(ShopKitOptionalServicesDaggerModule module) {
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<AlexaService> get() {
    // Nothing is cached here: the module builds a new empty provider on each call, so every get
    // returns a distinct object.
    return Preconditions.checkNotNull(module.providesAlexaService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<AlexaService>> create(
      ShopKitOptionalServicesDaggerModule module) {
    return new ShopKitOptionalServicesDaggerModule_ProvidesAlexaServiceFactory(module);
  }
}
