/*
 * Fills in the mShopCartController field of a BottomTabCart from a provider. The constructor and
 * create only store the provider, and the controller is fetched only when injectMembers runs.
 */
package com.amazon.mShop.bottomTabs;

import com.amazon.mShop.cart.MShopCartController;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the cart controller field of a BottomTabCart.
 */
public final class BottomTabCart_MembersInjector implements MembersInjector<BottomTabCart> {
  private final Provider<MShopCartController> mShopCartControllerProvider;

  public BottomTabCart_MembersInjector(Provider<MShopCartController> mShopCartControllerProvider) {
    this.mShopCartControllerProvider = mShopCartControllerProvider;
  }

  public static MembersInjector<BottomTabCart> create(Provider<MShopCartController> mShopCartControllerProvider) {
    return new BottomTabCart_MembersInjector(mShopCartControllerProvider);
  }

  @Override
  public void injectMembers(BottomTabCart instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked anew on every call, so injecting the same tab twice overwrites the
    // field with whatever get() returns at that time.
    instance.mShopCartController = mShopCartControllerProvider.get();
  }
}
