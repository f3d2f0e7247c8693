/*
 * Dagger factory that creates a new DebugNavigationHandlers on each get(), reading both optional
 * services from their providers at that moment. The two-argument create wraps given providers,
 * while the no-argument create builds them from ShopKit registry lookups.
 */
package com.amazon.mShop.navigation;

import com.amazon.mbp.api.MBPService;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.runtime.OptionalService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DebugNavigationHandlers_Factory implements Factory<DebugNavigationHandlers> {
  private final Provider<OptionalService<MBPService>> mbpServiceProvider;

  private final Provider<OptionalService<SsnapService>> ssnapServiceProvider;

  public DebugNavigationHandlers_Factory(
      Provider<OptionalService<MBPService>> mbpServiceProvider,
      Provider<OptionalService<SsnapService>> ssnapServiceProvider) {
    this.mbpServiceProvider = mbpServiceProvider;
    this.ssnapServiceProvider = ssnapServiceProvider;
  }

  @Override
  public DebugNavigationHandlers get() {
    // Each call builds a separate instance with its own map, so the factory keeps no state between
    // calls.
    return new DebugNavigationHandlers(mbpServiceProvider.get(), ssnapServiceProvider.get());
  }

  public static Factory<DebugNavigationHandlers> create(
      Provider<OptionalService<MBPService>> mbpServiceProvider,
      Provider<OptionalService<SsnapService>> ssnapServiceProvider) {
    return new DebugNavigationHandlers_Factory(mbpServiceProvider, ssnapServiceProvider);
  }

  /**
   * For components that bind neither optional service: both are looked up in the ShopKit registry
   * at each get(), and are empty when none is registered.
   */
  public static Factory<DebugNavigationHandlers> create() {
    // Each lambda runs on every get(), so a service registered after create() is still found.
    return create(
        () -> OptionalService.ofNullable(ShopKitProvider.getServiceOrNull(MBPService.class)),
        () -> OptionalService.ofNullable(ShopKitProvider.getServiceOrNull(SsnapService.class)));
  }
}
