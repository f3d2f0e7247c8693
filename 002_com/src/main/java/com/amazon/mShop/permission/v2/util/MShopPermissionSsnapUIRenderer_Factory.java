/*
 * Dagger factory that builds a new renderer on each get call, taking the event logger from its
 * provider at that moment.
 */
package com.amazon.mShop.permission.v2.util;

import com.amazon.mShop.permission.metrics.EventLogger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MShopPermissionSsnapUIRenderer_Factory implements Factory<MShopPermissionSsnapUIRenderer> {
  private final Provider<EventLogger> eventLoggerProvider;

  public MShopPermissionSsnapUIRenderer_Factory(Provider<EventLogger> eventLoggerProvider) {
    this.eventLoggerProvider = eventLoggerProvider;
  }

  @Override
  public MShopPermissionSsnapUIRenderer get() {
    return new MShopPermissionSsnapUIRenderer(eventLoggerProvider.get());
  }

  /**
   * Only wraps the provider. No logger is fetched until get is called.
   */
  public static Factory<MShopPermissionSsnapUIRenderer> create(Provider<EventLogger> eventLoggerProvider) {
    return new MShopPermissionSsnapUIRenderer_Factory(eventLoggerProvider);
  }
}
