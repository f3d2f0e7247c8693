/*
 * Fills the two injected fields of MShopPermissionServicePlugin from providers given at creation.
 * Each injectMembers call asks every provider for a value, so what the plugin receives depends on
 * how those providers are scoped.
 */
package com.amazon.mShop.permission.smash.ext;

import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mShop.permission.MShopPermissionService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MShopPermissionServicePlugin_MembersInjector implements MembersInjector<MShopPermissionServicePlugin> {
  private final Provider<MShopPermissionService> mPermissionServiceProvider;

  private final Provider<MetricsFactory> metricsFactoryProvider;

  public MShopPermissionServicePlugin_MembersInjector(
      Provider<MShopPermissionService> mPermissionServiceProvider,
      Provider<MetricsFactory> metricsFactoryProvider) {  
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // as given.
    assert mPermissionServiceProvider != null;
    this.mPermissionServiceProvider = mPermissionServiceProvider;  
    assert metricsFactoryProvider != null;
    this.metricsFactoryProvider = metricsFactoryProvider;  
  }

  public static MembersInjector<MShopPermissionServicePlugin> create(
      Provider<MShopPermissionService> mPermissionServiceProvider,
      Provider<MetricsFactory> metricsFactoryProvider) {  
    return new MShopPermissionServicePlugin_MembersInjector(mPermissionServiceProvider, metricsFactoryProvider);
  }

  @Override
  public void injectMembers(MShopPermissionServicePlugin instance) {  
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPermissionService = mPermissionServiceProvider.get();  
    instance.metricsFactory = metricsFactoryProvider.get();  
  }
}
