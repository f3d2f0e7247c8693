/*
 * Dagger factory that builds a fresh PermissionInterstitialRenderer on each get() from its three
 * providers. Whether callers share one instance depends on the component's scoping of this
 * binding, not on this class.
 */
package com.amazon.mShop.permission.v2.util;

import com.amazon.mShop.runtimeconfig.weblab.WeblabAdapter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PermissionInterstitialRenderer_Factory implements Factory<PermissionInterstitialRenderer> {
  private final Provider<MShopPermissionInterstitialRenderer> mShopPermissionInterstitialRendererProvider;
  
  private final Provider<MShopPermissionSsnapUIRenderer> mShopPermissionSsnapUIRendererProvider;
  
  private final Provider<WeblabAdapter> weblabAdapterProvider;
  
  public PermissionInterstitialRenderer_Factory(
	  Provider<MShopPermissionInterstitialRenderer> mShopPermissionInterstitialRendererProvider,
	  Provider<MShopPermissionSsnapUIRenderer> mShopPermissionSsnapUIRendererProvider,
	  Provider<WeblabAdapter> weblabAdapterProvider) {  
    // The asserts check only with assertions enabled; with them off, a null provider is kept and
    // fails at get().
    assert mShopPermissionInterstitialRendererProvider != null;
    this.mShopPermissionInterstitialRendererProvider = mShopPermissionInterstitialRendererProvider;  
    assert mShopPermissionSsnapUIRendererProvider != null;
    this.mShopPermissionSsnapUIRendererProvider = mShopPermissionSsnapUIRendererProvider;  
    assert weblabAdapterProvider != null;
    this.weblabAdapterProvider = weblabAdapterProvider;
  }
  
  @Override public PermissionInterstitialRenderer get() {    
    // Each get() pulls the two renderers and the weblab adapter from their providers in
    // constructor order.
    return new PermissionInterstitialRenderer(mShopPermissionInterstitialRendererProvider.get(), mShopPermissionSsnapUIRendererProvider.get(), weblabAdapterProvider.get());
  }
  
  public static Factory<PermissionInterstitialRenderer> create(
	  Provider<MShopPermissionInterstitialRenderer> mShopPermissionInterstitialRendererProvider,
	  Provider<MShopPermissionSsnapUIRenderer> mShopPermissionSsnapUIRendererProvider,
	  Provider<WeblabAdapter> weblabAdapterProvider) {  
    // Static creation path with the same behavior as the constructor.
    return new PermissionInterstitialRenderer_Factory(mShopPermissionInterstitialRendererProvider, mShopPermissionSsnapUIRendererProvider, weblabAdapterProvider);
  }
}
