package com.amazon.mShop.menu.platform;

import com.amazon.mShop.menu.rdc.debug.RDCDebugService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavMenuRequiredServicesConfig_MembersInjector implements MembersInjector<NavMenuRequiredServicesConfig> {
  private final Provider<RDCDebugService> mRdcDebugServiceProvider;

  public NavMenuRequiredServicesConfig_MembersInjector(
      Provider<RDCDebugService> mRdcDebugServiceProvider) {
    this.mRdcDebugServiceProvider = mRdcDebugServiceProvider;
  }

  public static MembersInjector<NavMenuRequiredServicesConfig> create(
      Provider<RDCDebugService> mRdcDebugServiceProvider) {
    return new NavMenuRequiredServicesConfig_MembersInjector(mRdcDebugServiceProvider);
  }

  @Override
  public void injectMembers(NavMenuRequiredServicesConfig instance) {
    // Fails fast on null instead of leaving an instance with unset fields.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every injection. Whether configs share a service instance depends
    // on how that binding is scoped. The menu data service and the image prefetcher are not
    // injected: the config looks them up in the service registry.
    instance.mRdcDebugService = mRdcDebugServiceProvider.get();
  }
}
