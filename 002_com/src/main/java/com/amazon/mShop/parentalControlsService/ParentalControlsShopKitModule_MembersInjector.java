/*
 * Dagger members injector for ParentalControlsShopKitModule: injectMembers writes the provider's
 * current ParentalControlsServiceImpl straight into the module's field. That field is
 * package-private, so this class has to stay in the same package as the module.
 */
package com.amazon.mShop.parentalControlsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParentalControlsShopKitModule_MembersInjector implements MembersInjector<ParentalControlsShopKitModule> {
  private final Provider<ParentalControlsServiceImpl> mParentalControlsServiceProvider;

  public ParentalControlsShopKitModule_MembersInjector(
      Provider<ParentalControlsServiceImpl> mParentalControlsServiceProvider) {
    this.mParentalControlsServiceProvider = mParentalControlsServiceProvider;
  }

  public static MembersInjector<ParentalControlsShopKitModule> create(
      Provider<ParentalControlsServiceImpl> mParentalControlsServiceProvider) {    return new ParentalControlsShopKitModule_MembersInjector(mParentalControlsServiceProvider);
  }

  @Override
  public void injectMembers(ParentalControlsShopKitModule instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so injecting the same module twice can replace the
    // instance it holds.
    instance.mParentalControlsService = mParentalControlsServiceProvider.get();
  }
}
