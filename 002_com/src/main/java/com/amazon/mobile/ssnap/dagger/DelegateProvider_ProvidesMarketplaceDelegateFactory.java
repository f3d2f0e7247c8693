/*
 * Dagger Factory that supplies a MarketplaceDelegate by calling the module's no-argument
 * providesMarketplaceDelegate on every get(); it holds only the module reference and does no
 * caching.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * @see com.amazon.mobile.ssnap.dagger.DelegateProvider#providesMarketplaceDelegate()
 */
public final class DelegateProvider_ProvidesMarketplaceDelegateFactory implements Factory<MarketplaceDelegate> {
  private final DelegateProvider module;

  public DelegateProvider_ProvidesMarketplaceDelegateFactory(DelegateProvider module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MarketplaceDelegate get() {
    // A null from the module triggers a NullPointerException carrying this message instead of
    // being returned.
    return Preconditions.checkNotNull(
        module.providesMarketplaceDelegate(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MarketplaceDelegate> create(DelegateProvider module) {
    return new DelegateProvider_ProvidesMarketplaceDelegateFactory(module);
  }
}
