/*
 * Dagger members injector that sets the mMShopPermissionService field of a
 * MShopPermissionShopKitModule from a provider each time injectMembers is called.
 */
package com.amazon.mShop.permission;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MShopPermissionShopKitModule_MembersInjector implements MembersInjector<MShopPermissionShopKitModule> {
  private final Provider<MShopPermissionService> mMShopPermissionServiceProvider;

  public MShopPermissionShopKitModule_MembersInjector(Provider<MShopPermissionService> mMShopPermissionServiceProvider) {
    this.mMShopPermissionServiceProvider = mMShopPermissionServiceProvider;
  }

  public static MembersInjector<MShopPermissionShopKitModule> create(Provider<MShopPermissionService> mMShopPermissionServiceProvider) {
    return new MShopPermissionShopKitModule_MembersInjector(mMShopPermissionServiceProvider);
  }

  @Override
  public void injectMembers(MShopPermissionShopKitModule instance) {
    // A null instance is rejected before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every call, so whether the same service instance comes back
    // depends on how that provider is scoped.
    instance.mMShopPermissionService = mMShopPermissionServiceProvider.get();
  }
}
