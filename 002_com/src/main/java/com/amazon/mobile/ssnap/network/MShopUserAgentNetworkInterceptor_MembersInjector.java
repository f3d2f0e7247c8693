/*
 * Dagger members injector that fills MShopUserAgentNetworkInterceptor's mAppInfo field from a
 * Provider. The subcomponent's inject call reaches injectMembers. The static injectMAppInfo sets
 * the same field directly.
 */
package com.amazon.mobile.ssnap.network;

import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MShopUserAgentNetworkInterceptor_MembersInjector implements MembersInjector<MShopUserAgentNetworkInterceptor> {
  private final Provider<ApplicationInformation> mAppInfoProvider;

  public MShopUserAgentNetworkInterceptor_MembersInjector(Provider<ApplicationInformation> mAppInfoProvider) {  
    // This runs only with JVM assertions enabled. Otherwise a null provider is kept and fails on
    // the first injection.
    assert mAppInfoProvider != null;
    this.mAppInfoProvider = mAppInfoProvider;
  }

  public static MembersInjector<MShopUserAgentNetworkInterceptor> create(Provider<ApplicationInformation> mAppInfoProvider) {  
      return new MShopUserAgentNetworkInterceptor_MembersInjector(mAppInfoProvider);
  }

  @Override
  public void injectMembers(MShopUserAgentNetworkInterceptor instance) {  
    // A null target is rejected with an explicit message before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on each injection. Sharing across interceptors depends on the
    // binding's scope.
    instance.mAppInfo = mAppInfoProvider.get();
  }

  /**
   * This performs no null check on instance, unlike injectMembers.
   */
  public static void injectMAppInfo(MShopUserAgentNetworkInterceptor instance, Provider<ApplicationInformation> mAppInfoProvider) {  
    instance.mAppInfo = mAppInfoProvider.get();
  }
}
