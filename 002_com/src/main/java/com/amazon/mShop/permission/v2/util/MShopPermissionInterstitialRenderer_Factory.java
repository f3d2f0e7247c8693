/*
 * Dagger factory that constructs a new MShopPermissionInterstitialRenderer on every get(), taking
 * each of its four dependencies from its provider at that moment. The providers are stored at
 * construction and read only in get(), so whatever scoping they apply decides whether dependencies
 * are shared between renderers.
 */
package com.amazon.mShop.permission.v2.util;

import android.app.Application;

import com.amazon.mShop.permission.v2.storage.FeatureLevelPermissionStorage;
import com.amazon.mShop.permission.v2.storage.PermissionChecker;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MShopPermissionInterstitialRenderer_Factory implements Factory<MShopPermissionInterstitialRenderer> {
  private final Provider<Application> applicationProvider;
  
  private final Provider<MarketplaceResources> marketplaceResourcesProvider;
  
  private final Provider<FeatureLevelPermissionStorage> permissionStorageProvider;
  
  private final Provider<PermissionChecker> permissionCheckerProvider;
  
  public MShopPermissionInterstitialRenderer_Factory(Provider<Application> applicationProvider,
      Provider<MarketplaceResources> marketplaceResourcesProvider,
      Provider<FeatureLevelPermissionStorage> permissionStorageProvider,
      Provider<PermissionChecker> permissionCheckerProvider) {  
    // The asserts run only with assertions enabled; otherwise a null provider is stored and
    // surfaces as a NullPointerException at the first get().
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;  
    assert marketplaceResourcesProvider != null;
    this.marketplaceResourcesProvider = marketplaceResourcesProvider;  
    assert permissionStorageProvider != null;
    this.permissionStorageProvider = permissionStorageProvider;  
    assert permissionCheckerProvider != null;
    this.permissionCheckerProvider = permissionCheckerProvider;
  }
  
  @Override public MShopPermissionInterstitialRenderer get() {    
    // Providers are read in the constructor's parameter order: application, marketplace resources,
    // permission storage, permission checker.
    return new MShopPermissionInterstitialRenderer(applicationProvider.get(), marketplaceResourcesProvider.get(), permissionStorageProvider.get(), permissionCheckerProvider.get());
  }
  
  public static Factory<MShopPermissionInterstitialRenderer> create(
      Provider<Application> applicationProvider,
      Provider<MarketplaceResources> marketplaceResourcesProvider,
      Provider<FeatureLevelPermissionStorage> permissionStorageProvider,
      Provider<PermissionChecker> permissionCheckerProvider) {  
    // Static form of the constructor used to obtain the factory; it behaves identically.
    return new MShopPermissionInterstitialRenderer_Factory(applicationProvider, marketplaceResourcesProvider, permissionStorageProvider, permissionCheckerProvider);
  }
}
