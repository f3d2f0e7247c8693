/*
 * Fills the cart controller field of a ChromeActionBarCartView from a provider, asked once per
 * injection; the view calls this from its constructor before it first uses the field.
 */
package com.amazon.mShop.chrome.actionbar;

import com.amazon.mShop.cart.MShopCartController;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the cart controller field of a ChromeActionBarCartView.
 */
public final class ChromeActionBarCartView_MembersInjector implements MembersInjector<ChromeActionBarCartView> {
  private final Provider<MShopCartController> mShopCartControllerProvider;

  public ChromeActionBarCartView_MembersInjector(Provider<MShopCartController> mShopCartControllerProvider) {
    this.mShopCartControllerProvider = mShopCartControllerProvider;
  }

  public static MembersInjector<ChromeActionBarCartView> create(
      Provider<MShopCartController> mShopCartControllerProvider) {
    return new ChromeActionBarCartView_MembersInjector(mShopCartControllerProvider);
  }

  @Override
  public void injectMembers(ChromeActionBarCartView instance) {
    // A null view is rejected before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mShopCartController = mShopCartControllerProvider.get();
  }
}
