package com.amazon.mShop.menu.platform;

import com.amazon.mShop.menu.rdc.debug.RDCDebugService;
import com.amazon.mShop.menu.rdc.service.ImagePrefetcherService;
import com.amazon.mShop.menu.rdc.service.MenuDataService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavMenuRequiredServicesConfig_MembersInjector implements MembersInjector<NavMenuRequiredServicesConfig> {
  private final Provider<MenuDataService> mMenuDataInternalServiceProvider;

  private final Provider<ImagePrefetcherService> mImagePrefetcherProvider;

  private final Provider<RDCDebugService> mRdcDebugServiceProvider;

  public NavMenuRequiredServicesConfig_MembersInjector(
      Provider<MenuDataService> mMenuDataInternalServiceProvider,
      Provider<ImagePrefetcherService> mImagePrefetcherProvider,
      Provider<RDCDebugService> mRdcDebugServiceProvider) {
    this.mMenuDataInternalServiceProvider = mMenuDataInternalServiceProvider;
    this.mImagePrefetcherProvider = mImagePrefetcherProvider;
    this.mRdcDebugServiceProvider = mRdcDebugServiceProvider;
  }

  public static MembersInjector<NavMenuRequiredServicesConfig> create(
      Provider<MenuDataService> mMenuDataInternalServiceProvider,
      Provider<ImagePrefetcherService> mImagePrefetcherProvider,
      Provider<RDCDebugService> mRdcDebugServiceProvider) {
    return new NavMenuRequiredServicesConfig_MembersInjector(mMenuDataInternalServiceProvider, mImagePrefetcherProvider, mRdcDebugServiceProvider);
  }

  @Override
  public void injectMembers(NavMenuRequiredServicesConfig instance) {
    // Fails fast on null instead of leaving an instance with unset fields.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked on every injection. Whether configs share a service instance depends
    // on how that binding is scoped.
    instance.mMenuDataInternalService = mMenuDataInternalServiceProvider.get();
    instance.mImagePrefetcher = mImagePrefetcherProvider.get();
    instance.mRdcDebugService = mRdcDebugServiceProvider.get();
  }
}
