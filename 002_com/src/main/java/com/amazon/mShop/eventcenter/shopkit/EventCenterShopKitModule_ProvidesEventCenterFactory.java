/*
 * Dagger factory that produces the EventCenter service provider by calling the module's
 * providesEventCenter on every get and rejecting a null result.
 */
package com.amazon.mShop.eventcenter.shopkit;

import com.amazon.mShop.eventcenter.EventCenter;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventCenterShopKitModule_ProvidesEventCenterFactory implements Factory<ShopKitServiceProvider<EventCenter>> {
  private final EventCenterShopKitModule module;

  public EventCenterShopKitModule_ProvidesEventCenterFactory(EventCenterShopKitModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<EventCenter> get() {
    // This factory caches nothing, so each call builds a new provider around a new
    // EventCenterImpl. checkNotNull throws NullPointerException if the method returns null.
    return Preconditions.checkNotNull(
        module.providesEventCenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<EventCenter>> create(EventCenterShopKitModule module) {
    return new EventCenterShopKitModule_ProvidesEventCenterFactory(module);
  }
}
